package lf.api;

import alice.tuprolog.Struct;
import alice.tuprolog.Term;

import cf.api.ApplicationKnowledge;
import cf.api.CyberApplication;
import cf.common.Engine;

/**
 * A goal of a rule-based application: a Prolog term with its closing period, for example
 * "safe_layout([1,2,3,4],X).". Goals with the same text relate and subsume each other; the
 * applications' own goals refine this.
 */
public class Goal extends ApplicationKnowledge {
	private final String lf;
	private final GoalType type;

	public Goal(CyberApplication app, String lf) {
		this(app, lf, GoalType.of(functor(lf)));
	}

	public Goal(CyberApplication app, String lf, GoalType type) {
		super(app);
		this.lf = lf;
		this.type = type;
	}

	public String lf() {
		return lf;
	}

	public GoalType type() {
		return type;
	}

	@Override
	public boolean related(ApplicationKnowledge k) {
		return subsumes(k);
	}

	@Override
	public boolean subsumes(ApplicationKnowledge k) {
		return k instanceof Goal && lf.equals(((Goal) k).lf());
	}

	public void log(String msg) {
		Engine.log.println(2, logRepShort() + " > " + msg);
	}

	@Override
	public String logRepLong() {
		return logRepShort() + " " + type + " " + lf;
	}

	@Override
	public String toString() {
		return logRepLong();
	}

	/**
	 * A term's text without its closing period.
	 */
	static String body(String text) {
		String t = text.trim();
		return t.endsWith(".") ? t.substring(0, t.length() - 1) : t;
	}

	public static Term parse(String text) {
		return Term.createTerm(body(text));
	}

	static String functor(String text) {
		Term t = parse(text);
		return t instanceof Struct ? ((Struct) t).getName() : "";
	}
}
