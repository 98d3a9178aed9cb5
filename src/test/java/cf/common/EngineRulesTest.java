package cf.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cf.api.ApplicationKnowledge;
import cf.api.CyberApp;
import cf.sim.SimEngine;
import cf.sim.SimNode;
import cf.sim.SimWorld;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

public class EngineRulesTest {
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
		Engine.add(new Mark(1, "second"));
		Mark cancelled = new Mark(1.5, "cancelled");
		Engine.add(cancelled);
		cancelled.cancel();
		engine.run(world, false);
		assertEquals(List.of("first", "second", "late"), seen);
		assertEquals(2.0, Engine.time(), 0.0);
	}

	@Test
	public void expiredKnowledgeLeavesTheBaseAndIsReported() {
		SimWorld world = new SimWorld();
		SimNode node = new SimNode(world, "n");
		new Listener(node);
		world.initialize();
		node.postKnowledge(new ApplicationKnowledge("n", 0, 5));
		assertEquals(1, node.kb().size());
		engine.run(world, false);
		assertTrue(node.kb().isEmpty());
		assertEquals(List.of("expired n"), seen);
		assertEquals(5.0, Engine.time(), 0.0);
	}
}
