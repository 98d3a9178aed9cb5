// Stand-in for the optimiser framework's (GalriRo) Creator: creates new genotypes.
package org.galriro.core.problem;

public interface Creator<G> {
	G create();
}
