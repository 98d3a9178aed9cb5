package lf.app.mason.scattering2d;

import alice.tuprolog.Struct;

import cf.api.ApplicationKnowledge;
import cf.api.CyberApplication;

import lf.api.Fact;
import lf.api.Goal;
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

	private transient Struct parsed;

	/**
	 * Argument i of the term, as text.
	 */
	String arg(int i) {
		if (parsed == null) {
			parsed = (Struct) Goal.parse(term());
		}
		return parsed.getArg(i).toString();
	}

	boolean sameRobot(ApplicationKnowledge k) {
		return k instanceof FactKnowledge && type() == FactType.Position && ((Fact) k).type() == FactType.Position
				&& arg(1).equals(((FactKnowledge) k).arg(1));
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
		return Double.parseDouble(arg(0)) >= Double.parseDouble(((FactKnowledge) k).arg(0));
	}
}
