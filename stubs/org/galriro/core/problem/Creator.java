// Stand-in for the org.galriro optimiser framework's Creator: creates new genotypes.
package org.galriro.core.problem;

public interface Creator<G> {
	G create();
}
