/*
 * Checks the statistical runs of ScatteringSimulation. A world with one robot makes the invariant
 * fail in every execution, which fixes the counts and p-values that blackbox_approx_run prints.
 * start launches main in a child JVM, checks its exit code and returns its output, so both a valid
 * method and an unknown one can be tested through the command line.
 */
package cf.app.scattering;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import api.Runs;

import cf.common.Param;
import cf.sim.SimEngine;
import cf.sim.SimNode;
import cf.sim.SimWorld;
import cf.sim.basic.devices.SimPosition;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class ApproximationTest {

	/** One lone robot: the scattering invariant (a neighbour within 10) never holds. */
	static class Lone extends ScatteringSimulation {
		public SimWorld createSimWorld() {
			SimWorld w = new SimWorld();
			SimNode n = new SimNode(w, "RobotNode0");
			new ScatteringApp(n, new SimPosition(w, n, "PosDev0"));
			return w;
		}
	}

	@Test
	public void blackboxTestDecidesOnTheRounds() throws Exception {
		Param.Verbosity = 0;
		// Four executions are judged against 0.5; Runs.captured collects what the run prints.
		String printed = Runs.captured(args -> new Lone().blackbox_approx_run(0.5, 4));
		assertTrue(printed, printed.contains("invariant property satisfied in 0 out of 4 executions - p = 0.0"));
		// 0 successes in 4 give p-value (1 - 0.5)^4 = 0.0625.
		assertTrue(printed, printed.contains(" property (p < 0.5) holds, p-value: 0.0625"));
		assertTrue(printed, printed.contains("termination property satisfied in 4 out of 4 executions"));
		assertTrue(printed, printed.contains(" property (p < 0.5) violates, p-value: 0.0"));
	}

	/** Starts ScatteringSimulation.main in its own JVM, checks its exit code and returns its output. */
	static String start(int exit, String... args) throws Exception {
		// The child uses the java of this JVM and the same class path, so it finds the test and
		// program classes.
		List<String> cmd = new ArrayList<String>(Arrays.asList(
				new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
				System.getProperty("java.class.path"), ScatteringSimulation.class.getName()));
		cmd.addAll(Arrays.asList(args));
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
		// Standard error is merged into this stream, and everything is read before waitFor, so the
		// child never blocks on a full pipe.
		String out = new String(p.getInputStream().readAllBytes());
		assertEquals(out, exit, p.waitFor());
		return out;
	}

	@Test
	public void mainRunsTheNamedMethodWithItsNumbers() throws Exception {
		String out = start(0, "generic", "0.5", "0.5");
		assertTrue(out, out.contains("epsilon: 0.5, delta: 0.5 => rounds: 3"));
		// (?s) lets .* match across lines; any count from 0 to 3 is accepted, since the generic
		// runs are not fixed.
		assertTrue(out, out.matches("(?s).*invariant property satisfied in [0-3] out of 3 executions - p = .*"));
		assertTrue(out, out.contains("termination property satisfied in 3 out of 3 executions - p = 1.0"));
	}

	@Test
	public void mainRefusesAnUnknownMethod() throws Exception {
		String out = start(1, "nosuch", "0.5", "0.5");
		assertTrue(out, out.startsWith("usage: ScatteringSimulation [generic EPSILON DELTA | stopping EPSILON DELTA Z"));
		// The usage text comes, with exit code 1, before any simulation starts.
		assertFalse(out, out.contains("running in simulation mode"));
	}
}
