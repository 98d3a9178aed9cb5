// Stand-in for the org.galriro optimiser framework's completer: decodes and evaluates individuals.
package org.galriro.core.optimizer;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import org.galriro.core.Individual;
import org.galriro.core.problem.Decoder;
import org.galriro.core.problem.Evaluator;

@Singleton
@SuppressWarnings({ "rawtypes", "unchecked" })
public class Completer {
	private final Decoder decoder;
	private final Evaluator evaluator;

	@Inject
	public Completer(Decoder decoder, Evaluator evaluator) {
		this.decoder = decoder;
		this.evaluator = evaluator;
	}

	/** Decodes the members without a phenotype and evaluates those without objectives. */
	public void complete(Iterable<Individual> individuals) {
		for (Individual i : individuals) {
			if (i.getPhenotype() == null)
				i.setPhenotype(decoder.decode(i.getGenotype()));
			if (i.getObjectives() == null)
				i.setObjectives(evaluator.evaluate(i.getPhenotype()));
		}
	}
}
