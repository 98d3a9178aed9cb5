/*
 * Runs the 2D scattering simulation without a window and checks what it prints and where the
 * robots end. run empties one shared stdout buffer, runs the job and returns what the job printed;
 * runMain checks the lines that a full headless run must print. The 3D test reuses both. A second
 * test places the robots 50 apart on one line and expects the invariant to be reported false.
 */
package cf.app.mason.scattering2d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cf.common.Engine;
import cf.common.Param;
import cf.sim.mason.SimWorldMason;
import cf.sim.mason.devices.SimPosition2D;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import sim.util.Double2D;

public class ScatteringSimulation2DTest {

	public interface Job {
		void run() throws Exception;
	}

	/**
	 * One buffer serves the whole JVM, so each run resets it before its job.
	 */
	private static final ByteArrayOutputStream out = new ByteArrayOutputStream();
	static {
		// cf.util.Log keeps the System.out it first sees, so it is replaced before that
		System.setOut(new PrintStream(out, true));
	}

	/** Runs job and returns what it printed. */
	public static String run(Job job) throws Exception {
		out.reset();
		Param.Verbosity = 0;
		job.run();
		return out.toString();
	}

	/** Runs a start's main headless and checks the lines it printed. */
	public static void runMain(Job main) throws Exception {
		String printed = run(main);
		// Each check passes the whole output as its message, so a failure shows what was printed.
		assertTrue(printed, printed.contains("running in simulation mode (mason w/o GUI)"));
		assertTrue(printed, printed.contains("Simulation Seed: 1"));
		assertTrue(printed, printed.contains(" - maximum simulation time reached"));
		assertTrue(printed, printed.contains("Invariant Property satisfied: "));
		assertTrue(printed, printed.contains("Termination Property satisfied: true"));
	}

	@Test
	public void headlessRunScattersTheRobots() throws Exception {
		runMain(() -> ScatteringSimulation2D.main(new String[0]));

		// main leaves its world in Engine.simworld, which is read here after the run has finished.
		ScatteringWorld2D w = (ScatteringWorld2D) Engine.simworld;
		for (SimPosition2D p : w.pos) {
			assertTrue(p.posx() + "," + p.posy(), p.posx() != 250.0 && p.posy() != 250.0);
			// Each position device and the world's field must give the same location for the
			// robot.
			assertEquals(new Double2D(p.posx(), p.posy()), w.field.getObjectLocation(p));
		}
	}

	@Test
	public void isolatedRobotsBreakTheInvariant() throws Exception {
		// The subclass keeps the simulation but supplies its own world, and SimWorldMason.run is
		// given 10 as its last argument.
		String printed = run(() -> SimWorldMason.run(new ScatteringSimulation2D() {
			public SimWorldMason createSimWorld() {
				ScatteringWorld2D w = new ScatteringWorld2D();
				for (int i = 0; i < ScatteringWorld2D.NUM_ROBOTS; i++) {
					// Robots sit at x = 0, 50, 100, ... on one line.
					w.pos[i].setPos(50.0 * i, 0.0);
				}
				return w;
			}
		}, new String[0], 10));
		assertTrue(printed, printed.contains("Invariant Property satisfied: false"));
		// The invariant must be reported false and never reported true.
		assertFalse(printed, printed.contains("Invariant Property satisfied: true"));
	}
}
