package lf.app.mason.scattering2d;

import static org.junit.Assert.assertTrue;

import cf.common.Engine;
import cf.common.Param;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class ScatteringSimulation2DTest {

	@Test
	public void moveGoalsTakeTheRobotsApart() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream old = System.out;
		System.setOut(new PrintStream(out, true));
		try {
			Param.Verbosity = 0;
			ScatteringSimulation2D.main(new String[0]);
		} finally {
			System.setOut(old);
		}
		String printed = out.toString();
		assertTrue(printed, printed.contains("running in simulation mode (mason w/o GUI)"));
		assertTrue(printed, printed.matches("(?s).*Cyber Move - positionNode\\d move to \\(\\S+,\\S+\\) at .*"));
		// they start less than 1.5 apart
		ScatteringWorld2D w = (ScatteringWorld2D) Engine.simworld;
		double spread = 0;
		for (int i = 0; i < ScatteringWorld2D.NUM_ROBOTS; i++) {
			for (int j = 0; j < i; j++) {
				spread = Math.max(spread, Math.hypot(w.pos[i].posx() - w.pos[j].posx(), w.pos[i].posy() - w.pos[j].posy()));
			}
		}
		assertTrue(printed + spread, spread > 10);
	}
}
