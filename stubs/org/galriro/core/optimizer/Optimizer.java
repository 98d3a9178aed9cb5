// Stand-in for the org.galriro optimiser framework's optimizer: a step-wise optimisation.
package org.galriro.core.optimizer;

public interface Optimizer {
	/** Creates and completes the first population. */
	void initialize();

	/** Runs one generation (iteration). */
	void next();
}
