/*
 * Runs in method-name order. The first test runs the full 2D scattering simulation's main with
 * captured output and checks that the robots end more than 10 apart. The second builds one
 * position node whose device records the target of move instead of moving. It checks that a move
 * goal to the origin reaches move with (0, 0), and that the scattering app counts 101 distinct
 * nodes' positions.
 */
package lf.app.mason.scattering2d;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import api.Runs;

import cf.api.CyberApp;
import cf.common.Engine;
import cf.common.Param;
import cf.sim.SimEngine;
import cf.sim.SimNode;
import cf.sim.mason.SimWorld2DMason;
import cf.sim.mason.devices.SimPosition2D;

import lf.api.GoalType;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The run goes first: cf.util.Log takes System.out, where Runs.captured reads, when first loaded. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ScatteringSimulation2DTest {

	@Test
	public void moveGoalsTakeTheRobotsApart() throws Exception {
		Param.Verbosity = 0;
		String printed = Runs.captured(ScatteringSimulation2D::main);
		assertTrue(printed, printed.contains("running in simulation mode (mason w/o GUI)"));
		// (?s) lets .* cross newlines, so some line anywhere must report a move by a numbered
		// positionNode.
		assertTrue(printed, printed.matches("(?s).*Cyber Move - positionNode\\d move to \\(\\S+,\\S+\\) at .*"));
		// they start less than 1.5 apart
		ScatteringWorld2D w = (ScatteringWorld2D) Engine.simworld;
		// The spread is the largest distance between any two robots at the end of the run.
		double spread = 0;
		for (int i = 0; i < ScatteringWorld2D.NUM_ROBOTS; i++) {
			for (int j = 0; j < i; j++) {
				spread = Math.max(spread, Math.hypot(w.pos[i].posx() - w.pos[j].posx(), w.pos[i].posy() - w.pos[j].posy()));
			}
		}
		assertTrue(printed + spread, spread > 10);
	}

	/** A move goal to (0,0) moves there; positions from 101 other nodes are all kept. */
	@Test
	public void theOriginIsReachedAndThePositionsOf101NodesAreKept() throws Exception {
		Param.Verbosity = 0;
		SimEngine.beginRound();
		SimEngine.initialize();
		SimWorld2DMason w = new SimWorld2DMason();
		// The position node is a child of robotNode0, which is the robot named in the move goal
		// below.
		SimNode p = new SimNode(w, new SimNode(w, "robotNode0"), "positionNode0");
		double[] to = new double[2];
		SimPosition2D dev = new SimPosition2D(w, p, "PosDev0") {
			public void move(double x, double y) {
				to[0] = x;
				to[1] = y;
			}
		};
		PositionApp a = new PositionApp(p, dev);
		a.solve(new GoalKnowledge(a, "move(0.0,0.0,0,0,5.0,robotNode0,0.0,0.0).", GoalType.Move));
		assertArrayEquals(new double[] {0, 0}, to, 0);
		ScatteringApp2D s = new ScatteringApp2D(new SimNode(w, "scatterNode"), dev);
		// i runs from 0 to 100 inclusive, which gives 101 knowledge items, each from its own new
		// node.
		for (int i = 0; i <= 100; i++) {
			s.handleKnowledge(new PositionKnowledge(new CyberApp(new SimNode(w, "node" + i)) {}));
		}
		assertEquals(101, s.numnodes);
	}
}
