package cf.sim.ardrone;

import cf.sim.SimEngine;
import cf.sim.SimNode;
import cf.sim.ardrone.devices.SimFlybehavior;
import cf.sim.mason.SimPosition3DMason;
import cf.sim.mason.SimWorld3DMason;
import cf.sim.mason.SimWorldMason;

import java.io.IOException;

/**
 * One simulated drone in a MASON 3D world.
 */
class DroneSimulation extends SimEngine {
	public SimWorldMason createSimWorld() {
		SimWorld3DMason world = new SimWorld3DMason();
		SimNode node = new SimNode(world, "DroneNode");
		SimFlybehavior fly = new SimFlybehavior();
		fly.setPositionDev(new SimPosition3DMason(world, node, "PosDev"));
		new DroneApp(node, fly);
		return world;
	}

	// headless; the argument "gui" opens the MASON console
	public static void main(String[] args) throws IOException {
		SimWorldMason.run(new DroneSimulation(), args, 10);
	}
}
