// Stand-in for the optimiser framework's (GalriRo) optimizer: a step-wise optimisation.
package org.galriro.core.optimizer;

public interface Optimizer {
	/** Creates and completes the first population. */
	void initialize();

	/** Runs one generation (iteration). */
	void next();
}
