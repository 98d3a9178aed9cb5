/*
 * Runs the 3D scattering simulation headless through the 2D test's runMain, then checks that no
 * robot ends at 50.0 in any coordinate and that each position device agrees with the world's
 * field.
 */
package cf.app.mason.scattering3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cf.app.mason.scattering2d.ScatteringSimulation2DTest;
import cf.common.Engine;
import cf.sim.mason.devices.SimPosition3D;

import org.junit.Test;

import sim.util.Double3D;

public class ScatteringSimulation3DTest {

	@Test
	public void headlessRunScattersTheRobots() throws Exception {
		ScatteringSimulation2DTest.runMain(() -> ScatteringSimulation3D.main(new String[0]));

		ScatteringWorld3D w = (ScatteringWorld3D) Engine.simworld;
		for (SimPosition3D p : w.pos) {
			assertTrue(p.posx() + "," + p.posy() + "," + p.posz(), p.posx() != 50.0 && p.posy() != 50.0 && p.posz() != 50.0);
			// The location held in the field must equal the device's own three coordinates.
			assertEquals(new Double3D(p.posx(), p.posy(), p.posz()), w.field.getObjectLocation(p));
		}
	}
}
