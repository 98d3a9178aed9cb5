/*
 * Tests the adaptive mutex. One test runs the whole simulation and expects termination to be
 * reported as satisfied. The other drives a MutexApp directly: after a release with a violation,
 * it checks the delay that the next request holds.
 */
package api.app.adaptivemutex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import api.ApplicationKnowledge;
import api.Runs;
import api.SimEngine;
import api.SimNode;
import api.SimWorld;

import org.junit.Test;

public class MutexSimulationTest {

	@Test
	public void everyNodeEntersTheCriticalSectionBeforeMaxTime() throws Exception {
		String out = Runs.printed(MutexSimulation::main);
		assertTrue(out, out.contains("termination property satisfied in 1 out of 1 executions"));
	}

	/** A violation raises the delay, and the next claim is held for that delay. */
	@Test
	public void aClaimIsHeldForTheAdaptedDelay() {
		SimEngine.initialize();
		double[] held = new double[1];
		// The overrides silence logging and knowledge posting, and keep the last delay passed to
		// postEvent in held.
		MutexApp app = new MutexApp(new SimNode(new SimWorld(), "N")) {
			public void log(String msg) { }
			public void postKnowledge(ApplicationKnowledge k) { }
			public void postEvent(double d) { held[0] = d; }
		};
		app.delay = 2;
		app.critical = app.violation = true;
		app.handleReleaseEvent();
		app.handleRequestEvent();
		assertEquals(2.475, held[0], 1e-9);
	}
}
