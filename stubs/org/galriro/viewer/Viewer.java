// Stand-in for the org.galriro optimiser framework's Swing viewer: reports on stdout instead.
package org.galriro.viewer;

import com.google.inject.Singleton;

import org.galriro.core.optimizer.Optimizer;

@Singleton
public class Viewer {
	public void optimizationStarted(Optimizer optimizer) {
		System.out.println("viewer: " + optimizer.getClass().getSimpleName() + " started");
	}

	public void close() {
		System.out.println("viewer: closed");
	}
}
