// Stand-in for the org.galriro optimiser framework's Decoder: decodes a genotype into its phenotype.
package org.galriro.core.problem;

public interface Decoder<G, P> {
	P decode(G genotype);
}
