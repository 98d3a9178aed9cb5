/*
 * A Guice module that binds the given QueensProblem and the creator, decoder and evaluator classes
 * an optimisation run needs for it.
 */
package org.galriro.benchmark.dronesMap;

import com.google.inject.AbstractModule;

import org.galriro.core.problem.Creator;
import org.galriro.core.problem.Decoder;
import org.galriro.core.problem.Evaluator;

/**
 * The queens problem for an optimisation task: its creator, decoder and evaluator.
 */
public class QueensModule extends AbstractModule {
	final QueensProblem problem;

	public QueensModule(QueensProblem problem) {
		this.problem = problem;
	}

	@Override
	protected void configure() {
		// toInstance hands this same problem object to every injection of QueensProblem.
		bind(QueensProblem.class).toInstance(problem);
		// One class serves both as Creator and as Decoder.
		bind(Creator.class).to(QueensPermutationDecoder.class);
		bind(Decoder.class).to(QueensPermutationDecoder.class);
		bind(Evaluator.class).to(QueensEvaluator.class);
	}
}
