package cf.app.scattering;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cf.common.Param;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Test;

public class ScatteringSimulationTest {

	@Test
	public void runsAndReportsTheTenRobots() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream old = System.out;
		System.setOut(new PrintStream(out, true));
		try {
			Param.Verbosity = 0;
			ScatteringSimulation.main(new String[0]);
		} finally {
			System.setOut(old);
		}
		String printed = out.toString();
		assertTrue(printed, printed.contains("running in simulation mode ..."));
		assertTrue(printed, printed.contains("invariant property satisfied in 1 out of 1 executions - p = "));
		assertTrue(printed, printed.contains("termination property satisfied in 1 out of 1 executions"));
		assertTrue(printed, printed.contains("done"));

		File logs = new File("logging").isDirectory() ? new File("logging")
				: new File(System.getProperty("java.io.tmpdir"));
		String report = new String(Files.readAllBytes(new File(logs, "report-0.log").toPath()));
		for (int i = 0; i < 10; i++) {
			assertTrue(report, report.contains("CyberNode SimNode(RobotNode" + i + ")"));
		}
		assertEquals(10, report.split("Application RobotNode", -1).length - 1);
	}
}
