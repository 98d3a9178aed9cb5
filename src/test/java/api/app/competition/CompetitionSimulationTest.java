/*
 * Runs the competition simulation and captures its world. It counts the applications, over all
 * models, that have computationPerformed set, and exactly one must have computed.
 */
package api.app.competition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import api.CyberApplication;
import api.Runs;
import api.SimModel;
import api.SimWorld;

import org.junit.Test;

public class CompetitionSimulationTest {

	@Test
	public void exactlyOneNodeComputes() throws Exception {
		SimWorld[] world = new SimWorld[1];
		String out = Runs.printed(args -> new CompetitionSimulation() {
			public SimWorld createSimWorld() {
				return world[0] = super.createSimWorld();
			}
		}.run());
		assertTrue(out, out.contains("termination property satisfied in 1 out of 1 executions"));
		int computed = 0;
		for (SimModel m : world[0].allModels()) {
			for (CyberApplication app : m.allApplications()) {
				// The cast expects every application in the world to be a CompetitionApp; any
				// other kind throws ClassCastException.
				if (((CompetitionApp) app).computationPerformed) computed++;
			}
		}
		assertEquals(1, computed);
	}
}
