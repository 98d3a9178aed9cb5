package lf.api;

import alice.tuprolog.Prolog;
import alice.tuprolog.SolveInfo;
import alice.tuprolog.Struct;
import alice.tuprolog.Term;
import alice.tuprolog.Theory;
import alice.tuprolog.TheoryManager;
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
	// the rule files' clauses, parsed once
	private final Theory forwardRules;
	private final Theory backwardRules;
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
		forwardRules = rules(forwardRuleFile);
		backwardRules = rules(backwardRuleFile);
		Iterator<? extends Term> it = backwardRules.iterator(engine);
		while (it.hasNext()) {
			Struct c = (Struct) it.next();
			if (c.getName().equals(":-") && c.getArity() == 2) {
				c = (Struct) c.getArg(0).getTerm();
			}
			defined.add(c.getName() + "/" + c.getArity());
		}
	}

	Theory rules(String file) {
		try {
			List<Term> clauses = new ArrayList<Term>();
			Theory text = new Theory(new String(Files.readAllBytes(Paths.get(file))));
			text.iterator(engine).forEachRemaining(clauses::add);
			return new Theory(new Struct(clauses.toArray(new Term[0])));
		} catch (IOException e) {
			throw new UncheckedIOException("rule file " + file, e);
		} catch (Exception e) {
			throw new IllegalArgumentException(file + ": " + e, e);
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
					g.append("goal(").append(Goal.body(((Goal) k).lf())).append(").\n");
				}
			}
		}
		facts = f.toString();
		if (!theory(forwardRules, facts + g)) {
			return;
		}
		for (Term t : solve(Term.createTerm("new_goal(G)"), true)) {
			Goal d = goalFactory.goal(this, ((Struct) t).getArg(0) + ".");
			if (akb.fresh(d)) {
				log("derived goal " + d.lf());
				postKnowledge(d);
			}
		}
		for (Term t : solve(Term.createTerm("new_fact(F)"), true)) {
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
		if (!theory(backwardRules, facts)) {
			return;
		}
		List<Term> solutions = solve(Goal.parse(g.lf()), !noAlternatives);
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
	 * Makes the rules and the clauses the engine's theory (through its theory manager: Prolog's
	 * setTheory/addTheory also render the whole theory as text for their listeners).
	 */
	boolean theory(Theory rules, String clauses) {
		try {
			TheoryManager tm = engine.getTheoryManager();
			tm.clear();
			tm.consult(rules, true, null);
			tm.consult(new Theory(clauses), true, null);
			return true;
		} catch (Exception e) {
			log("invalid theory: " + e);
			return false;
		}
	}

	/**
	 * The distinct solutions of the query on the theory, unbound variables named _0, _1, ... in
	 * order of appearance so that the same conclusion always reads the same.
	 */
	List<Term> solve(Term query, boolean all) {
		Set<String> seen = new LinkedHashSet<String>();
		List<Term> solutions = new ArrayList<Term>();
		try {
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
