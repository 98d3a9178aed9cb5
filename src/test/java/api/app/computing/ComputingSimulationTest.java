/*
 * Runs the computing simulation with verbosity 0 and expects its output to report termination
 * satisfied in the one execution.
 */
package api.app.computing;

import static org.junit.Assert.assertTrue;

import api.Runs;

import org.junit.Test;

public class ComputingSimulationTest {

	@Test
	public void allNodesLearnTheGlobalMinAndMax() throws Exception {
		String out = Runs.printed(ComputingSimulation::main);
		assertTrue(out, out.contains("termination property satisfied in 1 out of 1 executions"));
	}
}
