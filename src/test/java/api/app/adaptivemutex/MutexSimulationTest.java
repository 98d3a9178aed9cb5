package api.app.adaptivemutex;

import static org.junit.Assert.assertTrue;

import api.Runs;

import org.junit.Test;

public class MutexSimulationTest {

	@Test
	public void everyNodeEntersTheCriticalSectionBeforeMaxTime() throws Exception {
		String out = Runs.printed(MutexSimulation::main);
		assertTrue(out, out.contains("termination property satisfied in 1 out of 1 executions"));
	}
}
