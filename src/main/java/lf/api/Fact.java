package lf.api;

import cf.api.ApplicationKnowledge;
import cf.api.CyberApplication;
import cf.common.Engine;

/**
 * A fact of a rule-based application: a Prolog term with its closing period, for example
 * "position(0.0,robotNode1,250.0,250.0).", and the robot it is about ("" until set). Facts with
 * the same text relate and subsume each other; the applications' own facts refine this.
 */
public class Fact extends ApplicationKnowledge {
	private final String term;
	private final FactType type;
	private String robot = "";

	public Fact(CyberApplication app, String term) {
		this(app, term, FactType.of(Goal.functor(term)));
	}

	public Fact(CyberApplication app, String term, FactType type) {
		super(app);
		this.term = term;
		this.type = type;
	}

	public String term() {
		return term;
	}

	public FactType type() {
		return type;
	}

	public String robot() {
		return robot;
	}

	public void setrobot(String robot) {
		this.robot = robot;
	}

	@Override
	public boolean related(ApplicationKnowledge k) {
		return subsumes(k);
	}

	@Override
	public boolean subsumes(ApplicationKnowledge k) {
		return k instanceof Fact && term.equals(((Fact) k).term());
	}

	public void log(String msg) {
		Engine.log.println(2, logRepShort() + " > " + msg);
	}

	@Override
	public String logRepLong() {
		return logRepShort() + " " + type + " " + term + (robot.isEmpty() ? "" : " robot " + robot);
	}

	@Override
	public String toString() {
		return logRepLong();
	}
}
