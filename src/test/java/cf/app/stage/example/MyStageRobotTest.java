package cf.app.stage.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import cf.api.ApplicationKnowledge;
import cf.api.devices.Laser;
import cf.api.devices.LaserApplication;
import cf.api.devices.LaserSample;
import cf.common.Node;
import cf.common.Param;
import cf.sim.SimEngine;
import cf.sim.SimNode;
import cf.sim.SimWorld;
import cf.sim.stage.StageHost;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class MyStageRobotTest {

	/**
	 * Runs three MyStageRobots for 30 s on the Stage stand-in, with the given wifi range and the
	 * bundles between robots going over Stage's wifi, and returns their world.
	 */
	static SimWorld run(double wifiRange) throws Exception {
		Param.Verbosity = 0;
		Param.UseSimNetwork = true;
		Param.UseStageLinks = true;
		Param.UseStageTransfer = true;
		File world = File.createTempFile("three", ".world");
		world.deleteOnExit();
		Files.write(world.toPath(), ("interval_sim 100\nquit_time 30\nsize 120 120\nwifi_range " + wifiRange
				+ "\nrobot 0 0\nrobot 3 0\nrobot 6 0\n").getBytes());
		StageHost.main(new String[] { "--ctrlclassname", MyStageRobot.class.getName(), world.getPath() });
		return new MyStageRobot().world();
	}

	static Node node(SimWorld world, String name) {
		for (Node n : world.allNodes()) {
			if (n.name().equals(name)) return n;
		}
		throw new AssertionError(name);
	}

	/** The PositionKnowledge of creator that node holds, or null. */
	static ApplicationKnowledge position(Node node, String creator) {
		for (ApplicationKnowledge k : node.kb()) {
			if (k instanceof PositionKnowledge && k.creator().equals(creator)) return k;
		}
		return null;
	}

	@Test
	public void eachRobotEndsWithTheOthersLatestPositions() throws Exception {
		SimWorld world = run(10);
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				if (i == j) continue;
				ApplicationKnowledge own = position(node(world, "PositionNode_" + j), "PositionNode_" + j);
				ApplicationKnowledge heard = position(node(world, "RobotNode_" + i), "PositionNode_" + j);
				assertNotNull("RobotNode_" + i + " about robot " + j, heard);
				assertEquals(own.creationTime(), heard.creationTime(), 0);
			}
		}
	}

	/** One scan's ranges, 2 but for one sample: 0.3 at index 0 (right side) or 0.4 at 9 (left). */
	static LaserSample[] scan(boolean closeOnLeft) {
		LaserSample[] s = new LaserSample[10];
		for (int i = 0; i < 10; i++) s[i] = new LaserSample(2);
		if (closeOnLeft) s[9] = new LaserSample(0.4);
		else s[0] = new LaserSample(0.3);
		return s;
	}

	/** A close reading on the right, then in the next scan one on the left only: it steers right. */
	@Test
	public void eachLaserScanSteersByItsOwnReadings() throws Exception {
		Param.Verbosity = 0;
		Param.UseSimNetwork = false;
		SimEngine.beginRound();
		boolean[] left = {false};
		SimNode node = new SimNode(new SimWorld(), "LaserNode");
		LaserApp app = new LaserApp(node, new Laser() {
			public LaserSample[] getSamples() { return scan(left[0]); }
			public void addApplication(LaserApplication app) {}
			public String parentname() { return "RobotNode"; }
		});
		app.handleLaserUpdate();
		assertTrue(((LaserKnowledge) node.kb().iterator().next()).left);
		left[0] = true;
		app.handleLaserUpdate();
		assertTrue(((LaserKnowledge) node.kb().iterator().next()).right);
	}
}
