/*
 * Reads a robot's pose through the Stage binding on each call and sends it movement commands.
 * Initialize records the starting x and y before it starts the watch, and each poll compares the
 * current pose against the recorded values.
 */
package cf.sim.stage.devices;

import cf.api.CyberApplication;
import cf.api.devices.Position;
import cf.api.devices.PositionApplication;
import cf.common.Model;
import cf.sim.SimWorld;
import cf.sim.stage.JavaStageCtrl;
import cf.sim.stage.ModelInterface;
import cf.sim.stage.Pose;

/**
 * Position over a Stage robot's pose: move gives the robot a go-to goal, stop halts it, and the
 * applications are told whenever the pose has changed since the last poll.
 */
public class SimPositionStage extends StageDevice implements Position {
	/**
	 * Position seen at the last change or at initialize; only x and y are kept, so a change in any
	 * other part of the pose is not reported.
	 */
	private double lastx, lasty;

	public SimPositionStage(JavaStageCtrl ctrl, SimWorld world, Model parent, String name) {
		super(ctrl, world, parent, name);
	}

	public double posx() {
		return ModelInterface.GetPose(robot()).x;
	}

	public double posy() {
		return ModelInterface.GetPose(robot()).y;
	}

	public void move(double x, double y) {
		log("moving to (" + x + "," + y + ")");
		ModelInterface.SetGoal(x, y, robot());
	}

	public void stop() {
		log("stopping");
		ModelInterface.Stop(robot());
	}

	public void addApplication(PositionApplication app) {
		addApplication((CyberApplication) app);
	}

	@Override
	public void initialize() {
		// Recorded before watch starts, so the first poll does not report the starting position as
		// a move.
		lastx = posx();
		lasty = posy();
		watch();
	}

	@Override
	void poll() {
		Pose p = ModelInterface.GetPose(robot());
		// Exact comparison: any change in x or y, however small, notifies the position
		// applications.
		if (p.x == lastx && p.y == lasty) {
			return;
		}
		lastx = p.x;
		lasty = p.y;
		for (CyberApplication app : allApplications()) {
			if (app instanceof PositionApplication) {
				((PositionApplication) app).handlePositionUpdate();
			}
		}
	}

	@Override
	public String logRepLong() {
		return super.logRepLong() + " Position: " + ModelInterface.GetPose(robot()).get_str();
	}
}
