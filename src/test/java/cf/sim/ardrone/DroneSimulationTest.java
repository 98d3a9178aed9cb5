package cf.sim.ardrone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cf.common.Engine;
import cf.common.Param;
import cf.sim.mason.SimWorld3DMason;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import sim.util.Double3D;

public class DroneSimulationTest {
	@Test
	public void theDroneFliesToItsTarget() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream old = System.out;
		System.setOut(new PrintStream(out, true));
		try {
			Param.Verbosity = 0;
			DroneSimulation.main(new String[0]);
		} finally {
			System.setOut(old);
		}
		String printed = out.toString();
		assertTrue(printed, printed.contains("SimFlybehavior - Takeoff"));
		assertTrue(printed, printed.contains("DroneApp - new position: (10.0, 20.0, 30.0) at time 1.0"));
		SimWorld3DMason world = (SimWorld3DMason) Engine.simworld;
		assertEquals(new Double3D(10, 20, 30), world.field.getObjectLocation(world.field.getAllObjects().get(0)));
	}
}
