// Stand-in for the optimiser framework's (GalriRo) Decoder: decodes a genotype into its phenotype.
package org.galriro.core.problem;

public interface Decoder<G, P> {
	P decode(G genotype);
}
