package lf.app.mason.scattering2d;

import alice.tuprolog.Struct;

import cf.api.ApplicationKnowledge;
import cf.api.CyberApplication;

import lf.api.Goal;
import lf.api.GoalType;

/**
 * A scattering goal. Move goals move(Ti,Ts,Nd,Seq,Deadline,Robot,X,Y) for the same robot are
 * related; the one made at the later Ti replaces the other, and at equal Ti the one known first
 * stays.
 */
class GoalKnowledge extends Goal {

	public GoalKnowledge(CyberApplication app, String lf) {
		super(app, lf);
	}

	public GoalKnowledge(CyberApplication app, String lf, GoalType type) {
		super(app, lf, type);
	}

	private transient Struct parsed;

	/**
	 * Argument i of the goal, as text.
	 */
	String arg(int i) {
		if (parsed == null) {
			parsed = (Struct) Goal.parse(lf());
		}
		return parsed.getArg(i).toString();
	}

	boolean sameRobot(ApplicationKnowledge k) {
		return k instanceof GoalKnowledge && type() == GoalType.Move && ((Goal) k).type() == GoalType.Move
				&& arg(5).equals(((GoalKnowledge) k).arg(5));
	}

	@Override
	public boolean related(ApplicationKnowledge k) {
		return super.related(k) || sameRobot(k);
	}

	@Override
	public boolean replaces(ApplicationKnowledge k) {
		if (!sameRobot(k)) {
			return super.replaces(k);
		}
		return Double.parseDouble(arg(0)) >= Double.parseDouble(((GoalKnowledge) k).arg(0));
	}
}
