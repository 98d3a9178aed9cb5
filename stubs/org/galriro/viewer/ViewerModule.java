// Stand-in for the optimiser framework's (GalriRo) viewer module: makes the Viewer part of a task.
package org.galriro.viewer;

import com.google.inject.AbstractModule;

public class ViewerModule extends AbstractModule {
	@Override
	protected void configure() {
		bind(Viewer.class);
	}
}
