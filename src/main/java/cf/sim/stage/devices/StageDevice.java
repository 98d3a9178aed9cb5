package cf.sim.stage.devices;

import cf.common.Event;
import cf.common.Model;
import cf.sim.SimWorld;
import cf.sim.stage.JavaStageCtrl;

/**
 * A device of a Stage robot, read and driven through the Stage binding for the robot of ctrl.
 * A device that watches its robot polls it every interval seconds once the world is initialized.
 */
public abstract class StageDevice extends Model {
	public JavaStageCtrl ctrl;
	public double interval = 0.5;

	public StageDevice(JavaStageCtrl ctrl, SimWorld world, Model parent, String name) {
		super(world, parent, name);
		this.ctrl = ctrl;
	}

	int robot() {
		return ctrl.GetRobotP();
	}

	/**
	 * Starts polling the robot.
	 */
	void watch() {
		postEvent(new Event(interval) {
			@Override
			public void handle() {
				poll();
				watch();
			}
		});
	}

	void poll() {
	}
}
