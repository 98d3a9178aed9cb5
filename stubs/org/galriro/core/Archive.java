// Stand-in for the org.galriro optimiser framework's archive: the best individuals found so far,
// mutually non-dominated, at most `capacity` of them.
package org.galriro.core;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.google.inject.name.Named;

import java.util.ArrayList;
import java.util.Collection;

@Singleton
public class Archive extends ArrayList<Individual> {
	private static final long serialVersionUID = 1L;
	private final int capacity;

	@Inject
	public Archive(@Named("capacity") int capacity) {
		this.capacity = capacity;
	}

	/**
	 * Takes in each evaluated candidate that no member weakly dominates (so no copies of equal
	 * objectives), dropping the members it dominates; when full, the members already in stay.
	 */
	public boolean update(Collection<Individual> candidates) {
		boolean changed = false;
		for (Individual c : candidates) {
			if (c.getObjectives() == null || stream().anyMatch(a -> a.weaklyDominates(c)))
				continue;
			changed |= removeIf(a -> c.weaklyDominates(a));
			if (size() < capacity)
				changed |= add(c);
		}
		return changed;
	}
}
