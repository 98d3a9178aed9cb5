// Stand-in for the org.galriro optimiser framework's evolutionary-algorithm module: its settings and
// the EvolutionaryAlgorithm as the Optimizer.
package org.galriro.optimizer.ea;

import com.google.inject.AbstractModule;
import com.google.inject.name.Names;

import org.galriro.core.optimizer.Optimizer;

public class EvolutionaryAlgorithmModule extends AbstractModule {
	int generations = 1000, alpha = 100, mu = 25, lambda = 25;
	double crossoverRate = 0.95;

	public void setGenerations(int generations) {
		this.generations = generations;
	}

	public void setAlpha(int alpha) {
		this.alpha = alpha;
	}

	public void setMu(int mu) {
		this.mu = mu;
	}

	public void setLambda(int lambda) {
		this.lambda = lambda;
	}

	public void setCrossoverRate(double crossoverRate) {
		this.crossoverRate = crossoverRate;
	}

	@Override
	protected void configure() {
		bindConstant().annotatedWith(Names.named("generations")).to(generations);
		bindConstant().annotatedWith(Names.named("alpha")).to(alpha);
		bindConstant().annotatedWith(Names.named("mu")).to(mu);
		bindConstant().annotatedWith(Names.named("lambda")).to(lambda);
		bindConstant().annotatedWith(Names.named("crossoverRate")).to(crossoverRate);
		bind(Optimizer.class).to(EvolutionaryAlgorithm.class);
	}
}
