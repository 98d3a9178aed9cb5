/*
 * Turns derived goal texts into n-queens GoalKnowledge, which is related to the facts that answer
 * it.
 */
package lf.app.nqueens;

import cf.api.CyberApplication;

import lf.api.Goal;
import lf.api.GoalFactory;

class CPSGoalFactory implements GoalFactory {
	public Goal goal(CyberApplication creator, String lf) {
		return new GoalKnowledge(creator, lf);
	}
}
