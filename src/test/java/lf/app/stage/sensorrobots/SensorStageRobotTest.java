package lf.app.stage.sensorrobots;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;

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
}
