package lf.app.pn.sensorrobots;

import cf.api.CyberApplication;

import lf.api.Goal;
import lf.api.GoalFactory;

/**
 * The goals the rules derive are GoalKnowledge.
 */
class CPSGoalFactory implements GoalFactory {

	@Override
	public Goal goal(CyberApplication creator, String lf) {
		return new GoalKnowledge(creator, lf);
	}
}
