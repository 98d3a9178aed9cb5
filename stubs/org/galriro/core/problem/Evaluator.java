// Stand-in for the org.galriro optimiser framework's Evaluator: evaluates a phenotype into its objectives (minimised).
package org.galriro.core.problem;

import java.util.List;

public interface Evaluator<P> {
	List<Double> evaluate(P phenotype);
}
