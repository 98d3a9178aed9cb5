package lf.app.mason.scattering2d;

import static org.junit.Assert.assertTrue;

import api.Runs;

import cf.common.Engine;
import cf.common.Param;


import org.junit.Test;

public class ScatteringSimulation2DTest {

	@Test
	public void moveGoalsTakeTheRobotsApart() throws Exception {
		Param.Verbosity = 0;
		String printed = Runs.captured(ScatteringSimulation2D::main);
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
