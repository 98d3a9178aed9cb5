// Stand-in for the org.galriro optimiser framework's permutation genotype: an ordering of elements.
package org.galriro.genotype;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

public class PermutationGenotype<E> extends ArrayList<E> {
	private static final long serialVersionUID = 1L;

	/** Shuffles the elements added so far into a random order. */
	public void init(Random random) {
		Collections.shuffle(this, random);
	}
}
