/*
 * Tests CPSLogic on rules written to temporary files. Agent records each item that reaches node n
 * in posted and stores it in akb if it is fresh. It then updates the theory, and the goals and
 * facts derived there are posted and come back through handleKnowledge. So posted shows each
 * derivation right after the item that caused it.
 */
package lf.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import cf.api.ApplicationKnowledge;
import cf.api.CyberApp;
import cf.common.Param;
import cf.sim.SimEngine;
import cf.sim.SimNode;
import cf.sim.SimWorld;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CPSLogicTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	List<String> posted = new ArrayList<String>();
	SimNode n;

	/** Keeps what reaches the node in its base and updates the theory, as the logic apps do. */
	class Agent extends CyberApp {
		AppKnowledgeBase akb = new AppKnowledgeBase();
		CPSLogic logic;

		Agent(String forward, String backward, boolean noAlternatives) throws Exception {
			super(n);
			// The rule arguments are file paths; rules() writes each text to a new temporary file
			// and returns its path.
			logic = new CPSLogic(n, false, noAlternatives, rules(forward), rules(backward));
			// These factories build the Goal and Fact items that the logic posts for derived
			// terms.
			logic.setFactory((app, lf) -> new Goal(app, lf), (app, term) -> new Fact(app, term));
		}

		public void handleKnowledge(ApplicationKnowledge k) {
			posted.add(k instanceof Goal ? "goal " + ((Goal) k).lf() : ((Fact) k).term());
			if (akb.fresh(k)) {
				akb.update(k);
			}
			logic.theoryUpdate(akb);
		}
	}

	String rules(String text) throws Exception {
		File f = dir.newFile();
		Files.write(f.toPath(), text.getBytes());
		return f.getPath();
	}

	@Before
	public void setUp() throws Exception {
		Param.Verbosity = 0;
		SimEngine.beginRound();
		SimEngine.initialize();
		n = new SimNode(new SimWorld(), "n");
	}

	@Test
	public void forwardRulesDeriveGoalsAndFactsFromTheBase() throws Exception {
		Agent a = new Agent("new_goal(ask(X)) :- wants(X).\nnew_fact(asked(X)) :- goal(ask(X)).\n", "", true);
		a.postKnowledge(new Fact(a, "wants(x)."));
		a.postKnowledge(new Fact(a, "wants(y)."));
		// Each wants fact yields its ask goal, which yields its asked fact, before the next wants
		// fact is posted.
		assertEquals(List.of("wants(x).", "goal ask(x).", "asked(x).", "wants(y).", "goal ask(y).", "asked(y)."), posted);
		// The node's base holds items in posting order: wants(x) is at index 0 and the derived
		// goal ask(x) at index 1.
		assertEquals(GoalType.Other, ((Goal) n.kb().get(1)).type());
	}

	@Test
	public void aDerivedFactAlreadyKnownIsNotPostedAgain() throws Exception {
		Agent a = new Agent("new_goal(_) :- fail.\nnew_fact(seen(X, _)) :- wants(X).\n", "", true);
		a.postKnowledge(new Fact(a, "wants(x)."));
		// A second update on the same base posts nothing new. The unbound variable of the derived
		// fact prints as _0.
		a.logic.theoryUpdate(a.akb);
		assertEquals(List.of("wants(x).", "seen(x,_0)."), posted);
	}

	@Test
	public void goalsAreSelectedAmongThoseTheBackwardRulesDefine() throws Exception {
		Agent a = new Agent("", "p(X) :- q(X).\n", true);
		a.akb.update(new Goal(a, "q(1,2)."));
		a.akb.update(new Goal(a, "r(1)."));
		// Neither q(1,2) nor r(1) is the head of a backward rule, so no goal is selected. Only
		// p(Y) is selected once added.
		assertNull(a.logic.selectTheoryGoal(a.akb));
		a.akb.update(new Goal(a, "p(Y)."));
		assertEquals("p(Y).", a.logic.selectTheoryGoal(a.akb));
	}

	@Test
	public void reasoningPostsEverySolutionFromRulesAndFacts() throws Exception {
		Agent a = new Agent("", "p(X, Z) :- q(X).\n", false);
		a.postKnowledge(new Fact(a, "q(1)."));
		a.postKnowledge(new Fact(a, "q(2)."));
		posted.clear();
		// With alternatives allowed, one solution is posted per q fact. The unbound Z prints as
		// _0.
		a.logic.reason(new Goal(a, "p(X, Y)."));
		assertEquals(List.of("p(1,_0).", "p(2,_0)."), posted);
	}
}
