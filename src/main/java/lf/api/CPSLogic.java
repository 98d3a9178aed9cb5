package lf.api;

import alice.tuprolog.Prolog;
import alice.tuprolog.SolveInfo;
import alice.tuprolog.Struct;
import alice.tuprolog.Term;
import alice.tuprolog.Theory;
import alice.tuprolog.Var;

import cf.api.ApplicationKnowledge;
import cf.api.CyberApp;
import cf.api.CyberNode;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The reasoner of a rule-based application, on tuProlog. It is an application of the node so that
 * the goals and facts it posts have a creator there.
 *
 * The theory is the rules plus the facts of the application's knowledge base, each fact term a
 * clause. Forward rules also see each goal G of the base as goal(G), and define new_goal(G) and
 * new_fact(F) for the goals and facts they derive. Backward rules define the predicates that
 * goals of the base are solved with. Both rule files are read from the working directory.
 */
public class CPSLogic extends CyberApp {
	private final boolean randomGoalSelection;
	private final boolean noAlternatives;
	private final String forwardRules;
	private final String backwardRules;
	// name/arity of each predicate the backward rules define
	private final Set<String> defined = new HashSet<String>();
	private final Prolog engine = new Prolog();
	private String facts = "";
	private GoalFactory goalFactory;
	private FactFactory factFactory;

	public CPSLogic(CyberNode node, boolean randomGoalSelection, boolean noAlternatives,
			String forwardRuleFile, String backwardRuleFile) {
		super(node);
		this.randomGoalSelection = randomGoalSelection;
		this.noAlternatives = noAlternatives;
		forwardRules = read(forwardRuleFile);
		backwardRules = read(backwardRuleFile);
		try {
			Iterator<? extends Term> it = new Theory(backwardRules).iterator(engine);
			while (it.hasNext()) {
				Struct c = (Struct) it.next();
				if (c.getName().equals(":-") && c.getArity() == 2) {
					c = (Struct) c.getArg(0).getTerm();
				}
				defined.add(c.getName() + "/" + c.getArity());
			}
		} catch (Exception e) {
			throw new IllegalArgumentException(backwardRuleFile + ": " + e, e);
		}
	}

	static String read(String file) {
		try {
			return new String(Files.readAllBytes(Paths.get(file)));
		} catch (IOException e) {
			throw new UncheckedIOException("rule file " + file, e);
		}
	}

	public void setFactory(GoalFactory goalFactory, FactFactory factFactory) {
		this.goalFactory = goalFactory;
		this.factFactory = factFactory;
	}

	/**
	 * Takes the base's facts into the theory and posts the goals and facts the forward rules
	 * derive from it that the base does not know yet.
	 */
	public void theoryUpdate(AppKnowledgeBase akb) {
		StringBuilder f = new StringBuilder();
		StringBuilder g = new StringBuilder();
		synchronized (akb) {
			for (ApplicationKnowledge k : akb) {
				if (k instanceof Fact) {
					f.append(((Fact) k).term()).append('\n');
				} else if (k instanceof Goal) {
					g.append("goal(").append(Goal.parse(((Goal) k).lf())).append(").\n");
				}
			}
		}
		facts = f.toString();
		String theory = forwardRules + "\n" + facts + g;
		for (Term t : solve(theory, Term.createTerm("new_goal(G)"), false)) {
			Goal d = goalFactory.goal(this, ((Struct) t).getArg(0) + ".");
			if (akb.fresh(d)) {
				log("derived goal " + d.lf());
				postKnowledge(d);
			}
		}
		for (Term t : solve(theory, Term.createTerm("new_fact(F)"), false)) {
			Fact d = factFactory.fact(this, ((Struct) t).getArg(0) + ".");
			if (akb.fresh(d)) {
				log("derived fact " + d.term());
				postKnowledge(d);
			}
		}
	}

	/**
	 * The text of a goal of the base that the backward rules define, at random or the first one;
	 * null if there is none.
	 */
	public String selectTheoryGoal(AppKnowledgeBase akb) {
		List<String> candidates = new ArrayList<String>();
		synchronized (akb) {
			for (ApplicationKnowledge k : akb) {
				if (k instanceof Goal) {
					Term t = Goal.parse(((Goal) k).lf());
					if (t instanceof Struct
							&& defined.contains(((Struct) t).getName() + "/" + ((Struct) t).getArity())) {
						candidates.add(((Goal) k).lf());
					}
				}
			}
		}
		if (candidates.isEmpty()) {
			return null;
		}
		return candidates.get(randomGoalSelection ? (int) (Math.random() * candidates.size()) : 0);
	}

	/**
	 * Solves the goal with the backward rules and the facts, posting each solution (only the first
	 * one if noAlternatives) as a fact.
	 */
	public void reason(Goal g) {
		List<Term> solutions = solve(backwardRules + "\n" + facts, Goal.parse(g.lf()), !noAlternatives);
		if (solutions.isEmpty()) {
			log("no solution for " + g.lf());
		}
		for (Term t : solutions) {
			Fact f = factFactory.fact(this, t + ".");
			log("solved " + g.lf() + " - " + f.term());
			postKnowledge(f);
		}
	}

	/**
	 * The distinct solutions of the query, unbound variables named _0, _1, ... in order of
	 * appearance so that the same conclusion always reads the same.
	 */
	List<Term> solve(String theory, Term query, boolean all) {
		Set<String> seen = new LinkedHashSet<String>();
		List<Term> solutions = new ArrayList<Term>();
		try {
			engine.setTheory(new Theory(theory));
			SolveInfo s = engine.solve(query);
			while (s.isSuccess()) {
				Term t = canonical(s.getSolution(), new IdentityHashMap<Var, Var>());
				if (seen.add(t.toString())) {
					solutions.add(t);
				}
				if (!all || !engine.hasOpenAlternatives()) {
					break;
				}
				s = engine.solveNext();
			}
		} catch (Exception e) {
			log("reasoning error on " + query + ": " + e);
		} finally {
			engine.solveEnd();
		}
		return solutions;
	}

	static Term canonical(Term t, Map<Var, Var> names) {
		t = t.getTerm();
		if (t instanceof Var) {
			return names.computeIfAbsent((Var) t, v -> new Var("_" + names.size()));
		}
		if (t instanceof Struct && ((Struct) t).getArity() > 0) {
			Struct s = (Struct) t;
			Term[] args = new Term[s.getArity()];
			for (int i = 0; i < args.length; i++) {
				args[i] = canonical(s.getArg(i), names);
			}
			return s.isList() ? new Struct(args[0], args[1]) : new Struct(s.getName(), args);
		}
		return t;
	}
}
