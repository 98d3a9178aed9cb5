// Stand-in for the org.galriro optimiser framework's individual: a genotype, its decoded phenotype
// and its objectives (all minimised).
package org.galriro.core;

import java.io.Serializable;
import java.util.List;

public class Individual implements Serializable {
	private static final long serialVersionUID = 1L;

	private final Object genotype;
	// not serialised: an individual that travelled is decoded again by the Completer
	private transient Object phenotype;
	private List<Double> objectives;

	public Individual(Object genotype) {
		this.genotype = genotype;
	}

	public Object getGenotype() {
		return genotype;
	}

	public Object getPhenotype() {
		return phenotype;
	}

	public void setPhenotype(Object phenotype) {
		this.phenotype = phenotype;
	}

	/** null until the individual is evaluated */
	public List<Double> getObjectives() {
		return objectives;
	}

	public void setObjectives(List<Double> objectives) {
		this.objectives = objectives;
	}

	/** The sum of the objectives; how the optimiser ranks individuals. */
	public double fitness() {
		return objectives.stream().mapToDouble(Double::doubleValue).sum();
	}

	/** No objective is worse than o's. */
	public boolean weaklyDominates(Individual o) {
		for (int i = 0; i < objectives.size(); i++) {
			if (objectives.get(i) > o.objectives.get(i))
				return false;
		}
		return true;
	}

	@Override
	public String toString() {
		return String.valueOf(objectives);
	}
}
