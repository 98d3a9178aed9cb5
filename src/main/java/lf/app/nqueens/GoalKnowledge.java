package lf.app.nqueens;

import cf.api.ApplicationKnowledge;
import cf.api.CyberApplication;

import lf.api.Goal;

/**
 * An n-queens goal; it is also related to the facts that answer it, which replace it.
 */
class GoalKnowledge extends Goal {

	public GoalKnowledge(CyberApplication app, String lf) {
		super(app, lf);
	}

	@Override
	public boolean related(ApplicationKnowledge k) {
		return super.related(k) || k instanceof FactKnowledge && ((FactKnowledge) k).answers(this);
	}
}
