// Stand-in for the org.galriro optimiser framework's viewer module: makes the Viewer part of a task.
package org.galriro.viewer;

import com.google.inject.AbstractModule;

public class ViewerModule extends AbstractModule {
	@Override
	protected void configure() {
		bind(Viewer.class);
	}
}
