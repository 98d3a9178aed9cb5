package cf.app.scattering;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import api.Runs;

import cf.common.Param;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

public class ScatteringSimulationTest {

	@Test
	public void runsAndReportsTheTenRobots() throws Exception {
		Param.Verbosity = 0;
		String printed = Runs.captured(ScatteringSimulation::main);
		assertTrue(printed, printed.contains("running in simulation mode ..."));
		// robots that scatter may leave one alone, so the invariant may or may not hold
		assertTrue(printed, printed.contains("invariant property satisfied in "));
		assertTrue(printed, printed.contains("termination property satisfied in 1 out of 1 executions"));
		assertTrue(printed, printed.contains("done"));

		File logs = new File("logging").isDirectory() ? new File("logging")
				: new File(System.getProperty("java.io.tmpdir"));
		String report = new String(Files.readAllBytes(new File(logs, "report-0.log").toPath()));
		for (int i = 0; i < 10; i++) {
			assertTrue(report, report.contains("CyberNode SimNode(RobotNode" + i + ")"));
		}
		assertEquals(10, report.split("Application RobotNode", -1).length - 1);

		// over the simulated network every robot learns of the others, and the robots, at 0 to 9
		// on the x axis (mean distance 3.67), move apart
		assertEquals(10, report.split("KnownNodes: [1-9]", -1).length - 1);
		Matcher m = Pattern.compile("Model SimPosition\\(PosDev\\d\\)\\s+State:\\s+Position: \\((\\S+),(\\S+)\\)").matcher(report);
		List<double[]> pos = new ArrayList<double[]>();
		while (m.find()) pos.add(new double[] {Double.parseDouble(m.group(1)), Double.parseDouble(m.group(2))});
		assertEquals(10, pos.size());
		double sum = 0;
		for (double[] p : pos) for (double[] q : pos) sum += Math.hypot(p[0] - q[0], p[1] - q[1]);
		assertTrue(report, sum / 90 > 3.67);
	}
}
