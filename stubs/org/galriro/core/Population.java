// Stand-in for the org.galriro optimiser framework's population: the individuals an optimiser works
// on, with the two operations the distributed optimiser adds (randomReplace, convergenceRate).
package org.galriro.core;

import com.google.inject.Singleton;

import java.util.ArrayList;
import java.util.Random;

@Singleton
public class Population extends ArrayList<Individual> {
	private static final long serialVersionUID = 1L;
	private final Random random = new Random();

	/** Puts ind in place of a random member; false if the population is empty or holds ind already. */
	public boolean randomReplace(Individual ind) {
		if (isEmpty() || contains(ind))
			return false;
		set(random.nextInt(size()), ind);
		return true;
	}

	/** The share of the evaluated members, in [0,1], whose objectives equal the best member's. */
	public double convergenceRate() {
		Individual best = null;
		int evaluated = 0;
		for (Individual i : this) {
			if (i.getObjectives() != null) {
				evaluated++;
				if (best == null || i.fitness() < best.fitness())
					best = i;
			}
		}
		if (best == null)
			return 0;
		int same = 0;
		for (Individual i : this) {
			if (best.getObjectives().equals(i.getObjectives()))
				same++;
		}
		return same / (double) evaluated;
	}
}
