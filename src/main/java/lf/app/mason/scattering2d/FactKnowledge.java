package lf.app.mason.scattering2d;

import alice.tuprolog.Number;
import alice.tuprolog.Struct;
import alice.tuprolog.Term;

import cf.api.ApplicationKnowledge;
import cf.api.CyberApplication;

import lf.api.Fact;
import lf.api.FactType;

/**
 * A scattering fact. Position facts position(T,Robot,X,Y) about the same robot are related; the
 * one with the later T replaces the other, and at equal T the one known first stays.
 */
class FactKnowledge extends Fact {

	public FactKnowledge(CyberApplication app, String term) {
		super(app, term);
	}

	public FactKnowledge(CyberApplication app, String term, FactType type) {
		super(app, term, type);
	}

	boolean sameRobot(ApplicationKnowledge k) {
		return k instanceof Fact && type() == FactType.Position && ((Fact) k).type() == FactType.Position
				&& arg(term(), 1).equals(arg(((Fact) k).term(), 1));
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
		return time(term()) >= time(((Fact) k).term());
	}

	/**
	 * Argument i of a term text with its closing period, as text.
	 */
	static String arg(String text, int i) {
		return ((Struct) Term.createTerm(text.substring(0, text.length() - 1))).getArg(i).toString();
	}

	static double time(String text) {
		return ((Number) Term.createTerm(arg(text, 0))).doubleValue();
	}
}
