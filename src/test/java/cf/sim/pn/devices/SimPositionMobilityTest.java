/*
 * Tests a position device that moves a robot's token between two Petri-net places. A move to b is
 * accepted and returns the place. A second move while the first is under way returns null. After
 * the engine runs, the device and the mobility both report b, and the application saw exactly one
 * position update. A new move back to a is then accepted.
 */
package cf.sim.pn.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import cf.api.CyberApp;
import cf.api.devices.PositionApplication;
import cf.common.Param;
import cf.sim.SimEngine;
import cf.sim.SimNode;
import cf.sim.SimWorld;
import cf.sim.pn.Place;
import cf.sim.pn.SimMobility;

import org.junit.Test;

public class SimPositionMobilityTest {
	int updates = 0;

	@Test
	public void aMoveIsRefusedWhileThePreviousOneIsUnfinished() throws Exception {
		Param.Verbosity = 0;
		Param.MaxTime = 100;
		// A move takes 30, which is well inside MaxTime 100, so the engine run finishes it.
		Param.MobilityTransitionDelay = 30;
		SimEngine.beginRound();
		SimEngine.initialize();
		SimWorld world = new SimWorld();
		SimNode robot = new SimNode(world, "robot");
		SimNode pos = new SimNode(world, robot, "pos");
		SimPositionMobility dev = new SimPositionMobility(world, robot, "PositionDev");
		class App extends CyberApp implements PositionApplication {
			App() { super(pos); }
			public void handlePositionUpdate() { updates++; }
		}
		dev.addApplication(new App());
		SimMobility sm = new SimMobility(world);
		Place a = sm.addPlace("a"), b = sm.addPlace("b");
		sm.addTransition(a, "ab", b);
		sm.addTransition(b, "ba", a);
		sm.addToken(a, robot);
		sm.setup();
		world.initialize();

		assertSame(b, dev.move("b"));
		// The first move is still in progress, so this one is refused.
		assertNull(dev.move("b"));
		new SimEngine() {
			public SimWorld createSimWorld() { return world; }
		}.run(world, false);
		assertSame(b, dev.getPlace());
		// pos was created as a child of robot, so its place follows the robot's token.
		assertSame(b, sm.getPlace(pos));
		assertEquals(1, updates);
		assertSame(a, dev.move("a"));
	}
}
