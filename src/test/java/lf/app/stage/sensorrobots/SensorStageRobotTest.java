package lf.app.stage.sensorrobots;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cf.common.Param;
import cf.sim.SimEngine;
import cf.sim.SimNode;
import cf.sim.SimWorld;
import cf.sim.basic.devices.SimCamera;

import java.io.File;
import java.nio.charset.StandardCharsets;

import lf.api.FactType;
import lf.api.GoalType;

import org.junit.Test;

public class SensorStageRobotTest {

	/**
	 * The mission on the Stage stand-in, started as the README does, in its own directory (the
	 * rule files are read from the working directory).
	 */
	@Test
	public void theSnapshotIsDeliveredToRobotNode0() throws Exception {
		Process p = new ProcessBuilder("java", "-cp", System.getProperty("java.class.path"),
				"cf.sim.stage.StageHost", "--ctrlclassname", SensorStageRobot.class.getName(), "sensorrobots.world")
				.directory(new File("run/stage-sensorrobots")).redirectErrorStream(true).start();
		String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		p.waitFor();
		assertTrue(out, out.contains("Mission Accomplished"));
		assertTrue(out, out.contains("'(50.0,50.0)'),robotNode0)."));
	}

	/** A snapshot goal before the robot's position is known; a newer position of another robot. */
	@Test
	public void theCameraWaitsForItsPositionAndOneRobotsPositionLeavesAnothersAlone() throws Exception {
		Param.Verbosity = 0;
		SimEngine.beginRound();
		SimEngine.initialize();
		SimWorld w = new SimWorld();
		SimNode r = new SimNode(w, "robotNode1");
		CameraApp c = new CameraApp(new SimNode(w, r, "cameraNode1"), new SimCamera(w, r, "CameraDev1"));
		c.handleKnowledge(new GoalKnowledge(c, "takesnapshot(0.0,0.0,1.0,10.0,50.0,50.0).", GoalType.Takesnapshot));
		assertFalse(new FactKnowledge(c, "position(2.0,robotNode1,50.0,50.0).", FactType.Position)
				.replaces(new FactKnowledge(c, "position(1.0,robotNode0,10.0,10.0).", FactType.Position)));
	}
}
