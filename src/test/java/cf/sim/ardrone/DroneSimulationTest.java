/*
 * Runs the drone simulation's main with its output captured and checks the printed takeoff and the
 * position reached at time 1.0. It then reads the 3D field left in Engine.simworld to confirm that
 * the first object sits at (10, 20, 30).
 */
package cf.sim.ardrone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import api.Runs;

import cf.common.Engine;
import cf.common.Param;
import cf.sim.mason.SimWorld3DMason;


import org.junit.Test;

import sim.util.Double3D;

public class DroneSimulationTest {
	@Test
	public void theDroneFliesToItsTarget() throws Exception {
		Param.Verbosity = 0;
		String printed = Runs.captured(DroneSimulation::main);
		assertTrue(printed, printed.contains("SimFlybehavior - Takeoff"));
		assertTrue(printed, printed.contains("DroneApp - new position: (10.0, 20.0, 30.0) at time 1.0"));
		SimWorld3DMason world = (SimWorld3DMason) Engine.simworld;
		assertEquals(new Double3D(10, 20, 30), world.field.getObjectLocation(world.field.getAllObjects().get(0)));
	}
}
