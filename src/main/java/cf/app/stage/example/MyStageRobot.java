/*
 * Sets up one stage-controlled robot from its node index. It creates a main simulation node, with
 * position, camera, power-pack and laser nodes under it, and attaches four stage devices to the
 * main node. Each child node gets one application and its matching device, and the main node runs
 * RobotApp and serves as the wifi node. The robot is then placed at x = 3 × index − 50, y = 50, so
 * index 0 starts at −50 and index 10 at −20.
 */
package cf.app.stage.example;

import cf.sim.SimNode;
import cf.sim.stage.JavaStageCtrlCyberFramework;
import cf.sim.stage.ModelInterface;
import cf.sim.stage.devices.SimCameraStage;
import cf.sim.stage.devices.SimLaserStage;
import cf.sim.stage.devices.SimPositionStage;
import cf.sim.stage.devices.SimPowerpackStage;

class MyStageRobot extends JavaStageCtrlCyberFramework {
    public void init() {
        int node_idx = GetNodeIndex();
        // Bestimmen Node Repr. fuer die unterschiedlichen Module
        SimNode robot = new SimNode(this, world(), "RobotNode_" + node_idx);
        SimNode position = new SimNode(this, world(), robot, "PositionNode_" + node_idx);
        SimNode camera = new SimNode(this, world(), robot, "CameraNode_" + node_idx);
        SimNode powerpack = new SimNode(this, world(), robot, "PowerpackNode_" + node_idx);
        SimNode laser = new SimNode(this, world(), robot, "LaserNode_" + node_idx);

        // Bestimme Geraete Repr. der einzelnen Module
        SimPositionStage position_dev = new SimPositionStage(this, world(), robot, "PositionDev_" + node_idx);
        // All four devices are attached to the main robot node, while each device's application
        // runs on its own child node.
        SimCameraStage camera_dev = new SimCameraStage(this, world(), robot, "CameraDev_" + node_idx);
        SimPowerpackStage powerpack_dev = new SimPowerpackStage(this, world(), robot, "PowerpackDev_" + node_idx);
        SimLaserStage laser_dev = new SimLaserStage(this, world(), robot, "LaserDev_" + node_idx);

        // Zuweisung Applications fuer Roboter, Position, Camera, Power und Laser
        new RobotApp(robot);
        // Only the position application receives the node index.
        new PositionApp(position, node_idx, position_dev);
        new CameraApp(camera, camera_dev);
        new PowerpackApp(powerpack, powerpack_dev);
        new LaserApp(laser, laser_dev);

        setWifiNode(robot);

        // Setzen der Init Position
        // Abstand zwischen den Robotern = 3
        ModelInterface.SetPose(node_idx * 3 - 50, 50.0, GetRobotP());
    }
}
