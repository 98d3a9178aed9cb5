// Stand-in for the org.galriro optimiser framework's evolutionary algorithm, for permutation
// genotypes (the only kind the project's problems use): a population of alpha, each generation
// lambda offspring of the mu best (order crossover, swap mutation), the best alpha survive.
package org.galriro.optimizer.ea;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.google.inject.name.Named;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.galriro.common.random.Rand;
import org.galriro.core.Archive;
import org.galriro.core.Individual;
import org.galriro.core.Population;
import org.galriro.core.optimizer.Completer;
import org.galriro.core.optimizer.Optimizer;
import org.galriro.core.problem.Creator;
import org.galriro.genotype.PermutationGenotype;

@Singleton
@SuppressWarnings({ "rawtypes", "unchecked" })
public class EvolutionaryAlgorithm implements Optimizer {
	private final Population population;
	private final Archive archive;
	private final Completer completer;
	private final Creator creator;
	private final Rand rand;
	private final int alpha, mu, lambda;
	private final double crossoverRate, mutationRate;

	@Inject
	public EvolutionaryAlgorithm(Population population, Archive archive, Completer completer, Creator creator,
			Rand rand, @Named("alpha") int alpha, @Named("mu") int mu, @Named("lambda") int lambda,
			@Named("crossoverRate") double crossoverRate, @Named("mutationRate") double mutationRate) {
		this.population = population;
		this.archive = archive;
		this.completer = completer;
		this.creator = creator;
		this.rand = rand;
		this.alpha = alpha;
		this.mu = mu;
		this.lambda = lambda;
		this.crossoverRate = crossoverRate;
		this.mutationRate = mutationRate;
	}

	public void initialize() {
		while (population.size() < alpha)
			population.add(new Individual(creator.create()));
		completer.complete(population);
		archive.update(population);
	}

	public void next() {
		completer.complete(population);
		population.sort(Comparator.comparingDouble(Individual::fitness));
		List<Individual> parents = new ArrayList<>(population.subList(0, Math.min(mu, population.size())));
		List<Individual> offspring = new ArrayList<>();
		for (int i = 0; i < lambda; i++) {
			PermutationGenotype a = (PermutationGenotype) parents.get(rand.nextInt(parents.size())).getGenotype();
			PermutationGenotype b = (PermutationGenotype) parents.get(rand.nextInt(parents.size())).getGenotype();
			// offspring are new genotypes: parents may be shared with other nodes' populations
			PermutationGenotype child = new PermutationGenotype();
			int cut = rand.nextDouble() < crossoverRate ? rand.nextInt(a.size() + 1) : a.size();
			child.addAll(a.subList(0, cut));
			List rest = new ArrayList(b);
			for (Object o : child)
				rest.remove(o);
			child.addAll(rest);
			for (int j = 0; j < child.size(); j++) {
				if (rand.nextDouble() < mutationRate)
					Collections.swap(child, j, rand.nextInt(child.size()));
			}
			offspring.add(new Individual(child));
		}
		completer.complete(offspring);
		population.addAll(offspring);
		population.sort(Comparator.comparingDouble(Individual::fitness));
		population.subList(Math.min(alpha, population.size()), population.size()).clear();
		archive.update(population);
	}
}
