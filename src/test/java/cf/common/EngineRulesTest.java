/*
 * Checks rules of the simulation engine. Mark events record their names in seen and Listener
 * records expired knowledge there too, so each test compares seen with the order it expects. setUp
 * starts a new round and initializes the engine before each test. The other tests cover the
 * computer-clock deadline, report logs across rounds, and a sequential test that has to decide
 * after its likelihood powers underflow.
 */
package cf.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cf.api.ApplicationKnowledge;
import cf.api.CyberApp;
import cf.sim.SimEngine;
import cf.sim.SimNode;
import cf.sim.SimWorld;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

public class EngineRulesTest {
	/**
	 * JUnit makes a new instance for each test, so the list starts empty every time.
	 */
	List<String> seen = new ArrayList<String>();

	class Mark extends Event {
		final String name;

		Mark(double delay, String name) {
			super(delay);
			this.name = name;
		}

		public void handle() {
			seen.add(name);
		}
	}

	class Listener extends CyberApp {
		Listener(SimNode n) {
			super(n);
		}

		public void handleKnowledgeExpired(ApplicationKnowledge k) {
			seen.add("expired " + k.creator());
		}
	}

	SimEngine engine = new SimEngine() {
		public SimWorld createSimWorld() {
			return new SimWorld();
		}
	};

	@Before
	public void setUp() throws Exception {
		Param.Verbosity = 0;
		SimEngine.beginRound();
		SimEngine.initialize();
	}

	@Test
	public void eventsRunByTimeThenByCreation() {
		SimWorld world = new SimWorld();
		Engine.add(new Mark(2, "late"));
		Engine.add(new Mark(1, "first"));
		// first and second share time 1, so they must run in the order they were added.
		Engine.add(new Mark(1, "second"));
		Mark cancelled = new Mark(1.5, "cancelled");
		Engine.add(cancelled);
		// The cancelled event stays in the queue but must not run.
		cancelled.cancel();
		engine.run(world, false);
		assertEquals(List.of("first", "second", "late"), seen);
		// The clock stops at the time of the last event that ran, 2.
		assertEquals(2.0, Engine.time(), 0.0);
	}

	@Test
	public void expiredKnowledgeLeavesTheBaseAndIsReported() {
		SimWorld world = new SimWorld();
		SimNode node = new SimNode(world, "n");
		new Listener(node);
		world.initialize();
		// The item is created at time 0 with 5 as its third argument, and the run ends with the
		// clock at 5 once it has expired.
		node.postKnowledge(new ApplicationKnowledge("n", 0, 5));
		assertEquals(1, node.kb().size());
		engine.run(world, false);
		assertTrue(node.kb().isEmpty());
		assertEquals(List.of("expired n"), seen);
		assertEquals(5.0, Engine.time(), 0.0);
	}

	/** With the computer clock every round's deadline is its own start plus MaxTime. */
	@Test
	public void computerTimeDeadlineIsSetAnewEachRound() {
		double max = Param.MaxTime;
		Param.UseComputerTime = true;
		Param.MaxTime = 60;
		try {
			SimEngine.initialize();
			// A second initialize must not add MaxTime again: the deadline is checked to be within
			// 5 seconds of now plus 60, not now plus 120.
			SimEngine.initialize();
			assertEquals(System.currentTimeMillis() / 1000.0 + 60, Param.MaxTime, 5);
		} finally {
			Param.UseComputerTime = false;
			Param.MaxTime = max;
		}
	}

	/** Each round's report log is closed when the next round begins. */
	@Test
	public void roundsLeaveOnlyTheLastReportLogOpen() throws Exception {
		// Three rounds write three report logs, and only one of them may still be open at the end.
		Param.Rounds = 3;
		engine.run();
		int open = 0;
		for (File fd : new File("/proc/self/fd").listFiles()) {
			try {
				// Each descriptor's link gives its file; a descriptor closed between listing and
				// reading throws and is skipped.
				if (Files.readSymbolicLink(fd.toPath()).getFileName().toString().startsWith("report-")) open++;
			} catch (IOException gone) {
			}
		}
		assertEquals(1, open);
	}

	/**
	 * The outcomes alternate for 1100 rounds (the likelihoods' powers underflow from round 1075),
	 * then fail: the sequential test accepts H1 after 74 more.
	 */
	@Test(timeout = 10000)
	public void sequentialTestDecidesPastTheUnderflowOfItsPowers() throws Exception {
		Param.ShowRounds = false;
		int[] rounds = {0};
		new SimEngine() {
			public SimWorld createSimWorld() {
				rounds[0]++;
				return new SimWorld();
			}

			public boolean invariantProperty(SimWorld world) {
				// rounds counts createSimWorld calls, one per execution, so the invariant holds in
				// executions 1, 3, ..., 1099 and fails from 1101 on.
				return rounds[0] <= 1100 && rounds[0] % 2 == 1;
			}
		}.seqtest_approx_run(0.05, 0.05, 0.5, 0.01, 0);
		assertEquals(1174, rounds[0]);
	}
}
