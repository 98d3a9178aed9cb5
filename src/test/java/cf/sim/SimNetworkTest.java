/*
 * Tests simulated delivery of knowledge from node a to node b over a link, and the PROB_REF choice
 * of what a sends b. The anonymous engine's createSimWorld returns the test's world. b's
 * application stores in heard the time of the first knowledge it gets. postAndRun initializes the
 * world, posts one item at a and runs the engine to the end.
 */
package cf.sim;

import static org.junit.Assert.assertEquals;

import cf.api.ApplicationKnowledge;
import cf.api.CyberApp;
import cf.common.Engine;
import cf.common.Event;
import cf.common.Param;
import cf.common.Param.DisseminationPolicyEnum;
import cf.sim.dtn.LinkType;
import cf.sim.dtn.SimLink;

import java.util.List;

import org.junit.Before;
import org.junit.Test;

public class SimNetworkTest {
	SimWorld world;
	SimNode a, b;
	/**
	 * It stays -1 if nothing ever reaches b.
	 */
	double heard = -1; // when b's application first heard of knowledge from a

	SimEngine engine = new SimEngine() {
		public SimWorld createSimWorld() {
			return world;
		}
	};

	@Before
	public void setUp() throws Exception {
		Param.Verbosity = 0;
		Param.UseSimNetwork = true;
		Param.LinkSensing = true;
		Param.LinkUpSenseDelay = 0;
		Param.KnowledgeDisseminationIntervalMin = 1;
		Param.KnowledgeDisseminationIntervalMax = 2;
		// With a header of 100 and one item of 100, a bundle is 200, which over bandwidth 1000
		// takes 0.2.
		Param.BundleHeaderSize = 100;
		Param.AvgKnowledgeItemSize = 100;
		SimEngine.beginRound();
		SimEngine.initialize();
		world = new SimWorld();
		a = new SimNode(world, "a");
		b = new SimNode(world, "b");
		new CyberApp(b) {
			public void handleKnowledge(ApplicationKnowledge k) {
				if (heard < 0) heard = Engine.time();
			}
		};
	}

	/** Latency 2, one item of 100 with a header of 100 over bandwidth 1000: heard at 2.2. */
	SimLink link() {
		return world.addSymmetricLink(a, b, LinkType.Persistent, 0, 2.0, 1000.0, 0);
	}

	/**
	 * The link change is scheduled as an engine event, so it takes effect at the given simulated
	 * time during the run.
	 */
	void at(double time, boolean up, SimLink l) {
		Engine.add(new Event(time) {
			public void handle() {
				world.handleLinkChange(up, l);
			}
		});
	}

	double postAndRun() {
		world.initialize();
		a.postKnowledge(new ApplicationKnowledge("a", 0, Double.POSITIVE_INFINITY));
		engine.run(world, false);
		return heard;
	}

	@Test
	public void knowledgeCrossesAnUpLinkInLatencyPlusSizeOverBandwidth() {
		world.handleLinkChange(true, link());
		assertEquals(2.2, postAndRun(), 1e-9);
	}

	/** Down at 1 cuts off the bundle sent when the link came up; up at 5 sends it again. */
	@Test
	public void aDownLinkDeliversOnlyAfterItComesUp() {
		SimLink l = link();
		world.handleLinkChange(true, l);
		at(1, false, l);
		at(5, true, l);
		// After the link comes back up at 5, the resent bundle takes 2 + 0.2, so it is heard at 5
		// + 2.2 = 7.2.
		assertEquals(7.2, postAndRun(), 1e-9);
	}

	@Test
	public void probRefSendsTheUnseenFirstAndReflectsTheSeen() {
		ApplicationKnowledge seen = new ApplicationKnowledge("s", 0, Double.POSITIVE_INFINITY);
		ApplicationKnowledge unseen1 = new ApplicationKnowledge("u1", 0, Double.POSITIVE_INFINITY);
		// Its lifetime is 0 from time 0, so it has already expired.
		ApplicationKnowledge expired = new ApplicationKnowledge("e", 0, 0);
		ApplicationKnowledge unseen2 = new ApplicationKnowledge("u2", 0, Double.POSITIVE_INFINITY);
		// Only b is marked aware of this item, so it counts as seen by the receiver.
		seen.aware.set(b.index());
		expired.aware.set(a.index());
		a.kb().addAll(List.of(seen, unseen1, expired, unseen2));
		Param.DisseminationPolicy = DisseminationPolicyEnum.PROB_REF;
		Param.MaxKnowledgeItemsPerBundle = 3;
		Param.ReflectionParameter = 1.0;
		// With three slots and reflection 1.0, both unseen items come first and the seen one fills
		// the third slot. The expired item is not chosen; with reflection 0.0, only the unseen
		// items are.
		assertEquals(List.of(unseen1, unseen2, seen), a.selectKnowledge(b));
		Param.ReflectionParameter = 0.0;
		assertEquals(List.of(unseen1, unseen2), a.selectKnowledge(b));
	}
}
