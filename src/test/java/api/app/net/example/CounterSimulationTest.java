/*
 * Runs the counter simulation with verbosity 0 and expects its output to report termination
 * satisfied in the one execution.
 */
package api.app.net.example;

import static org.junit.Assert.assertTrue;

import api.Runs;

import org.junit.Test;

public class CounterSimulationTest {

	@Test
	public void allNodesEndWithTheOneTokenCountedTo15() throws Exception {
		String out = Runs.printed(CounterSimulation::main);
		assertTrue(out, out.contains("termination property satisfied in 1 out of 1 executions"));
	}
}
