package cf.app.scattering;

import static org.junit.Assert.assertTrue;

import cf.common.Param;
import cf.sim.SimEngine;
import cf.sim.SimNode;
import cf.sim.SimWorld;
import cf.sim.basic.devices.SimPosition;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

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
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream old = System.out;
		System.setOut(new PrintStream(out, true));
		try {
			Param.Verbosity = 0;
			new Lone().blackbox_approx_run(0.5, 4);
		} finally {
			System.setOut(old);
		}
		String printed = out.toString();
		assertTrue(printed, printed.contains("invariant property satisfied in 0 out of 4 executions - p = 0.0"));
		assertTrue(printed, printed.contains(" property (p < 0.5) holds, p-value: 0.0625"));
		assertTrue(printed, printed.contains("termination property satisfied in 4 out of 4 executions"));
		assertTrue(printed, printed.contains(" property (p < 0.5) violates, p-value: 0.0"));
	}
}
