/*
 * Runs the alternative mutex simulation with MaxTime 1000 and captures its world. It checks the
 * invariant report and that every node's knowledge base holds exactly one item.
 */
package api.app.altmutex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import api.Param;
import api.Runs;
import api.SimModel;
import api.SimNode;
import api.SimWorld;

import org.junit.Test;

public class MutexSimulationTest {

	/**
	 * Mutual exclusion holds, and each node keeps only the newest owner posting it received.
	 */
	@Test
	public void mutualExclusionHoldsAndNewerOwnersReplaceOlder() throws Exception {
		SimWorld[] world = new SimWorld[1];
		String out = Runs.printed(args -> {
			Param.MaxTime = 1000;
			new MutexSimulation() {
				public SimWorld createSimWorld() {
					// Stores the created world in the one-element array, so the assertions can
					// reach it after run returns.
					return world[0] = super.createSimWorld();
				}
			}.run();
		});
		assertTrue(out, out.contains("invariant property satisfied in 1 out of 1 executions"));
		for (SimModel m : world[0].allModels()) {
			assertEquals(1, ((SimNode) m).kb().size());
		}
	}
}
