package pado.api;

import cf.api.ApplicationKnowledge;
import cf.api.CyberApplication;

/**
 * The convergence rate of a node's population.
 */
public class ConvergenceKnowledge extends ApplicationKnowledge {
	private static final long serialVersionUID = 1L;
	public Double convergence;

	public ConvergenceKnowledge(CyberApplication app) {
		super(app);
	}
}
