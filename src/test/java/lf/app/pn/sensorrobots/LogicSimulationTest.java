/*
 * Runs the Petri-net sensor-robot logic simulation in a separate JVM from run/pn, where the rule
 * files are. It checks that the printed trace shows robotNode1's moves, snapshot and delivery in
 * order. It also checks that the report file gives the final marking with each robot's nodes in
 * its place.
 */
package lf.app.pn.sensorrobots;

import static org.junit.Assert.assertTrue;

import cf.common.Param;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LogicSimulationTest {
	@Rule
	public TemporaryFolder logs = new TemporaryFolder();

	/** The start with a short trace. */
	static class Quiet {
		public static void main(String[] args) throws Exception {
			// Verbosity has to be set inside the child JVM, before main, because the test's own
			// Param does not carry over to the child process.
			Param.Verbosity = 0;
			LogicSimulation.main(args);
		}
	}

	/** Run where the README runs it, in run/pn with the rule files, its logs in a folder of its own. */
	@Test
	public void robotNode1FetchesASnapshotOutOfContactAndDeliversItToRobotNode0() throws Exception {
		Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-Djava.io.tmpdir=" + logs.getRoot(), "-cp", System.getProperty("java.class.path"),
				Quiet.class.getName()).directory(new File("run/pn")).redirectErrorStream(true).start();
		String out = new String(p.getInputStream().readAllBytes());
		// The run must end with exit code 0 within 120 s.
		assertTrue(out, p.waitFor(120, TimeUnit.SECONDS) && p.exitValue() == 0);
		// With DOTALL, each .* spans lines, so these events must appear in this order anywhere in
		// the output.
		assertTrue(out, Pattern.compile("Cyber Move - positionNode1 move from a to b .*"
				+ "Cyber Move - positionNode1 move from b to e .*Cyber Takesnapshot - cameraNode1 e .*"
				+ "Cyber Move - positionNode1 move from e to b .*Cyber Deliver - rawImage\\('[0-9.]+',e\\) robotNode0 .*"
				+ "Mission Accomplished.*termination property satisfied in 1 out of 1", Pattern.DOTALL).matcher(out).find());
		String report = new String(Files.readAllBytes(new File(logs.getRoot(), "report-0.log").toPath()));
		assertTrue(report, report.contains("final marking: a[robotNode0 cameraNode0 positionNode0 motionSensorNode0 "
				+ "noiseSensorNode0] b[robotNode1 cameraNode1 positionNode1 motionSensorNode1 noiseSensorNode1]"));
	}
}
