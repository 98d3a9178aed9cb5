/*
 * Runs the PADO sample simulation with captured output. It checks that each of the three nodes
 * reports an expired step count, 300 generations and a global convergence rate, and that the run
 * meets its termination property. It also checks that the run adds one log file per node.
 */
package pado.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import api.Runs;

import cf.common.Param;

import java.io.File;

import org.junit.Test;

public class PADOSimulationTest {
	int logFiles() {
		// list returns null when there is no log directory; that case is counted as 0 files.
		String[] names = new File("log").list((dir, name) -> name.contains("_PADONode"));
		return names == null ? 0 : names.length;
	}

	@Test
	public void nodesRunToTheGenerationLimitOfTheSampleParam() throws Exception {
		int before = logFiles();
		Param.Verbosity = 0;
		String printed = Runs.captured(PADOSimulation::main);
		for (int i = 0; i < 3; i++) {
			assertTrue(printed, printed.contains("PADONode" + i + " TOTAL STEP EXPIRED"));
			assertTrue(printed, printed.contains(" -END- PADONode" + i + ", node index:  " + i + ", proceeded generation: 300 "));
			assertTrue(printed, printed.contains("PADONode" + i + " Global Convergence Rate: "));
		}
		assertTrue(printed, printed.contains("termination property satisfied in 1 out of 1 executions"));
		// Counting before and after keeps log files from earlier runs from affecting the result.
		assertEquals(before + 3, logFiles());
	}
}
