// Stand-in for the org.galriro optimiser framework's task: builds the optimisation from Guice modules
// and runs it a sharing period at a time (init_p, then execute_p as often as wanted).
package org.galriro.start;

import com.google.inject.Guice;
import com.google.inject.Injector;
import com.google.inject.Key;
import com.google.inject.Module;
import com.google.inject.name.Names;

import java.util.Collection;

import org.galriro.core.optimizer.Optimizer;

public class GalriRoTask {
	/** whether execute_p closes the task itself after its generations */
	private final boolean closeOnStop;
	private Collection<Module> modules;
	private Injector injector;

	public GalriRoTask(boolean closeOnStop) {
		this.closeOnStop = closeOnStop;
	}

	public void init(Collection<Module> modules) {
		this.modules = modules;
	}

	/** Creates the optimisation and its first, completed population. */
	public void init_p() {
		injector = Guice.createInjector(modules);
		getInstance(Optimizer.class).initialize();
	}

	/** Runs the configured number of generations on the population kept from the last call. */
	public void execute_p() {
		Optimizer optimizer = getInstance(Optimizer.class);
		int generations = injector.getInstance(Key.get(Integer.class, Names.named("generations")));
		for (int g = 0; g < generations; g++)
			optimizer.next();
		if (closeOnStop)
			close();
	}

	public <T> T getInstance(Class<T> type) {
		return injector.getInstance(type);
	}

	public void close() {
		injector = null;
	}
}
