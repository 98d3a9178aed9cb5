/*
 * Registers with the fly behaviour's position device so that each position update calls
 * handlePositionUpdate; initialize issues the flight commands.
 */
package cf.sim.ardrone;

import cf.api.CyberApp;
import cf.api.CyberNode;
import cf.api.devices.PositionApplication;
import cf.sim.ardrone.devices.SimFlybehavior;

/**
 * Takes off, flies to (10, 20, 30), reports where it arrived and lands.
 */
class DroneApp extends CyberApp implements PositionApplication {
	final SimFlybehavior fly;

	DroneApp(CyberNode node, SimFlybehavior fly) {
		super(node);
		this.fly = fly;
		// Without this registration the device would never call handlePositionUpdate.
		fly.getPositionDev().addApplication(this);
	}

	public void initialize() {
		fly.Takeoff();
		fly.SetSpeed(1);
		fly.flyto(10, 20, 30);
	}

	public void handlePositionUpdate() {
		System.out.println("DroneApp - new position: (" + fly.posx() + ", " + fly.posy() + ", " + fly.posz()
				+ ") at time " + time());
		// Landing is requested on every position update.
		fly.Landing();
	}
}
