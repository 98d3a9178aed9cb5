// Stand-in for the org.galriro optimiser framework's basic mutation module: the mutation rate, the
// chance of each gene to be swapped with a random other.
package org.galriro.operator.mutate;

import com.google.inject.AbstractModule;
import com.google.inject.name.Names;

public class BasicMutateModule extends AbstractModule {
	double mutationRate = 0.01;

	public void setMutationRate(double mutationRate) {
		this.mutationRate = mutationRate;
	}

	@Override
	protected void configure() {
		bindConstant().annotatedWith(Names.named("mutationRate")).to(mutationRate);
	}
}
