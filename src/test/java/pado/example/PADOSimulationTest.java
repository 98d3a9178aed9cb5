package pado.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cf.common.Param;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.junit.Test;

public class PADOSimulationTest {
	int logFiles() {
		String[] names = new File("log").list((dir, name) -> name.contains("_PADONode"));
		return names == null ? 0 : names.length;
	}

	@Test
	public void nodesRunToTheGenerationLimitOfTheSampleParam() throws Exception {
		int before = logFiles();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream old = System.out;
		System.setOut(new PrintStream(out, true));
		try {
			Param.Verbosity = 0;
			PADOSimulation.main(new String[0]);
		} finally {
			System.setOut(old);
		}
		String printed = out.toString();
		for (int i = 0; i < 3; i++) {
			assertTrue(printed, printed.contains("PADONode" + i + " TOTAL STEP EXPIRED"));
			assertTrue(printed, printed.contains(" -END- PADONode" + i + ", node index:  " + i + ", proceeded generation: 300 "));
			assertTrue(printed, printed.contains("PADONode" + i + " Global Convergence Rate: "));
		}
		assertTrue(printed, printed.contains("termination property satisfied in 1 out of 1 executions"));
		assertEquals(before + 3, logFiles());
	}
}
