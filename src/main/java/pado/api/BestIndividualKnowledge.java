package pado.api;

import cf.api.ApplicationKnowledge;
import cf.api.CyberApplication;
import cf.common.Engine;

import org.galriro.core.Individual;

/**
 * An archive member shared with the other nodes, until the given expiration time.
 */
public class BestIndividualKnowledge extends ApplicationKnowledge {
	private static final long serialVersionUID = 1L;
	public Individual individual;

	public BestIndividualKnowledge(CyberApplication app, double expirationTime) {
		super(app.name(), Engine.time(), expirationTime);
	}

	/**
	 * Items carrying different genotypes are different knowledge, so several posted in one period
	 * all travel.
	 */
	@Override
	public boolean related(ApplicationKnowledge k) {
		if (!super.related(k))
			return false;
		Individual other = ((BestIndividualKnowledge) k).individual;
		return individual == null || other == null ? individual == other
				: individual.getGenotype().equals(other.getGenotype());
	}
}
