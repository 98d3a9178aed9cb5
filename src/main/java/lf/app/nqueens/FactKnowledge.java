package lf.app.nqueens;

import alice.tuprolog.Term;

import cf.api.ApplicationKnowledge;
import cf.api.CyberApplication;

import lf.api.Fact;
import lf.api.Goal;

/**
 * An n-queens fact. A fact that answers a goal, such as safe_layout([1,2,3,4],[2,4,1,3]) for
 * safe_layout([1,2,3,4],X), replaces it, so the goal is not solved again.
 */
class FactKnowledge extends Fact {

	public FactKnowledge(CyberApplication app, String term) {
		super(app, term);
	}

	boolean answers(Goal g) {
		Term t = Term.createTerm(g.lf().substring(0, g.lf().length() - 1));
		return t.match(Term.createTerm(term().substring(0, term().length() - 1)));
	}

	@Override
	public boolean related(ApplicationKnowledge k) {
		return super.related(k) || k instanceof Goal && answers((Goal) k);
	}

	@Override
	public boolean replaces(ApplicationKnowledge k) {
		return k instanceof Goal ? answers((Goal) k) : super.replaces(k);
	}
}
