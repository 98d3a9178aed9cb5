package lf.app.stage.sensorrobots;

import cf.api.CyberApplication;

import lf.api.Goal;
import lf.api.GoalFactory;

/**
 * Goals typed by their functor (Goal's own constructor), so that CameraApp takes the takesnapshot
 * goals, PositionApp the move goals and LogicApp the deliver goals.
 */
class CPSGoalFactory implements GoalFactory {
	public Goal goal(CyberApplication creator, String lf) {
		return new GoalKnowledge(creator, lf);
	}
}
