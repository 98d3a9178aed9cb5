package lf.app.stage.sensorrobots;

import cf.sim.SimNode;
import cf.sim.stage.JavaStageCtrlCyberFramework;
import cf.sim.stage.devices.SimCameraStage;
import cf.sim.stage.devices.SimPositionStage;

/**
 * The Stage controller of a logic sensor robot: robotNode<i> reasons with its LogicApp over the
 * rules cps-fr.pl and cps-br.pl of the working directory, and its children cameraNode<i> and
 * positionNode<i> drive the robot's camera and position. robotNode0 stays put and asks for a
 * snapshot; the others move to take it and bring it back.
 */
class SensorStageRobot extends JavaStageCtrlCyberFramework {
	public void init() {
		int i = GetNodeIndex();
		SimNode robot = new SimNode(this, world(), "robotNode" + i);
		SimNode camera = new SimNode(this, world(), robot, "cameraNode" + i);
		SimNode position = new SimNode(this, world(), robot, "positionNode" + i);

		new LogicApp(robot);
		new CameraApp(camera, new SimCameraStage(this, world(), robot, "CameraDev" + i));
		new PositionApp(position, new SimPositionStage(this, world(), robot, "PositionDev" + i));

		setWifiNode(robot);
	}
}
