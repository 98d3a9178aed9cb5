package cf.sim.pn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cf.common.Param;
import cf.sim.SimEngine;
import cf.sim.SimNode;
import cf.sim.SimWorld;
import cf.sim.dtn.LinkType;
import cf.sim.dtn.SimLink;

import org.junit.Before;
import org.junit.Test;

public class SimMobilityTest {
	SimWorld world;

	@Before
	public void setUp() throws Exception {
		Param.Verbosity = 0;
		SimEngine.beginRound();
		SimEngine.initialize();
		world = new SimWorld();
	}

	/** r0 carries its camera node from a to b (still in contact with r1 at a) and on to c (out of contact). */
	@Test
	public void aTokenMovesWithItsChildNodesAndContactsOpenAndCloseTheLink() throws Exception {
		SimNode r0 = new SimNode(world, "r0");
		SimNode cam = new SimNode(world, r0, "cam0");
		SimNode r1 = new SimNode(world, "r1");
		SimMobility sm = new SimMobility(world);
		Place a = sm.addPlace("a"), b = sm.addPlace("b"), c = sm.addPlace("c");
		sm.addTransition(a, "ab", b);
		sm.addTransition(b, "bc", c);
		SimLink l = world.addSymmetricLink(r0, r1, LinkType.Discovered, 1, 0, 1000, 0);
		sm.addSymmetricContact(l, a, a);
		sm.addSymmetricContact(l, b, a);
		sm.addToken(a, r0);
		sm.addToken(a, r1);
		sm.setup();
		world.initialize(); // adds the r0-cam0 ParentChild link after l
		assertTrue(l.open() && l.reverse().open());

		assertTrue(sm.fire(r0, a, b));
		assertEquals("a[r1] b[r0 cam0]", sm.places().markingToString());
		assertTrue(l.open());

		assertTrue(sm.fire(r0, b, c));
		assertEquals("a[r1] c[r0 cam0]", sm.places().markingToString());
		assertFalse(l.open() || l.reverse().open());
		assertTrue(world.allLinks().getLast().open()); // the ParentChild link stays up
	}

	/** A parent-child link first in the world's list: the links after it still follow the marking. */
	@Test
	public void linksAfterAParentChildLinkFollowTheMarking() throws Exception {
		SimNode r0 = new SimNode(world, "r0");
		SimNode r1 = new SimNode(world, "r1");
		world.addSymmetricLink(r0, new SimNode(world, r0, "cam0"), LinkType.ParentChild);
		SimMobility sm = new SimMobility(world);
		Place a = sm.addPlace("a"), b = sm.addPlace("b");
		sm.addTransition(a, "ab", b);
		SimLink l = world.addSymmetricLink(r0, r1, LinkType.Discovered, 1, 0, 1000, 0);
		sm.addSymmetricContact(l, a, a);
		sm.addToken(a, r0);
		sm.addToken(a, r1);
		sm.setup();
		assertTrue(l.open() && l.reverse().open());

		assertTrue(sm.fire(r0, a, b));
		assertFalse(l.open() || l.reverse().open());
	}
}
