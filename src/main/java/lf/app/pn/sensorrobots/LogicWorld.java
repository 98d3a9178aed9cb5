/*
 * Builds the simulated scenario: two robot nodes, each with a LogicApp on the robot itself and
 * camera, position, motion-sensor and noise-sensor child nodes running their own apps. A
 * place-and-transition mobility model with places a to e holds each robot as a token, starting at
 * a. Each pair of robots shares one link whose contacts depend on where both robots are.
 * Transitions let robots move along a-b, b-c, b-e and e-d in either direction, and setup runs once
 * all of this is registered.
 */
package lf.app.pn.sensorrobots;

import cf.sim.SimNode;
import cf.sim.SimWorld;
import cf.sim.basic.devices.SimCamera;
import cf.sim.basic.devices.SimMotionSensor;
import cf.sim.basic.devices.SimNoiseSensor;
import cf.sim.dtn.LinkType;
import cf.sim.dtn.SimLink;
import cf.sim.pn.Place;
import cf.sim.pn.SimMobility;
import cf.sim.pn.devices.SimPositionMobility;

public class LogicWorld extends SimWorld {

	public LogicWorld() {
		super();
		// Parameters applied to every robot-to-robot link created below.
		double cost        = 1.0;
		double latency     = 0.0;
		double bandwidth   = 100000.0;
		double errorRate   = 0.0;

			
		int nRobots = 2;
		SimNode [] robot = new SimNode[nRobots];
				
		// Create SimNodes
		for (int i=0;i<nRobots;i++) {
			// Robots are named robotNode0, robotNode1 and so on; LogicApp and PositionApp treat
			// names starting with robotNode0 specially.
			robot[i] = new SimNode(this,"robotNode"+i);
					
			SimNode cam = new SimNode(this,robot[i],"cameraNode"+i);
			SimNode position = new SimNode(this,robot[i],"positionNode"+i);
			SimNode motion_sensor = new SimNode(this,robot[i],"motionSensorNode"+i);
			SimNode noise_sensor = new SimNode(this,robot[i],"noiseSensorNode"+i);
					
			new LogicApp(robot[i]);
			new CameraApp(cam,new SimCamera(this,robot[i],"CameraDev"+i));
			new PositionApp(position,new SimPositionMobility(this,robot[i],"PositionDev"+i));
			new MotionSensorApp(motion_sensor,new SimMotionSensor(this,robot[i],"MotionSensorDev"+i));
			new NoiseSensorApp(noise_sensor,new SimNoiseSensor(this,robot[i],"NoiseSensorDev"+i));
		}			
			
		SimMobility rs = new SimMobility(this);
	
		Place PA = rs.addPlace("a");
		Place PB = rs.addPlace("b");
		Place PC = rs.addPlace("c");
		Place PD = rs.addPlace("d");
		Place PE = rs.addPlace("e");
				
		for (int i=0;i<nRobots;i++) rs.addToken(PA,robot[i]);
					
		// Add Links
		for (int i=0;i<nRobots;i++)
			for (int j=i+1;j<nRobots;j++) {
				// The inner loop starts at i+1, so each unordered pair gets one link; with two
				// robots that is exactly one link.
				SimLink l = addSymmetricLink(robot[i],robot[j],LinkType.Discovered,cost,latency,bandwidth,errorRate);
				// Both directions receive the same contact set below: adjacent place pairs plus
				// the same-place pairs.
				SimLink r = l.reverse();
	 					
				rs.addSymmetricContact(l,PA,PB);
				rs.addSymmetricContact(l,PB,PC);
				rs.addSymmetricContact(l,PB,PE);
				rs.addSymmetricContact(l,PE,PD);
					
				rs.addSymmetricContact(r,PA,PB);
				rs.addSymmetricContact(r,PB,PC);
				rs.addSymmetricContact(r,PB,PE);
				rs.addSymmetricContact(r,PE,PD);
					
				// contacts while both robots are at the same place
				rs.addSymmetricContact(l,PA,PA);
				rs.addSymmetricContact(l,PB,PB);
				rs.addSymmetricContact(l,PC,PC);
				rs.addSymmetricContact(l,PD,PD);
				rs.addSymmetricContact(l,PE,PE);
					
				rs.addSymmetricContact(r,PA,PA);
				rs.addSymmetricContact(r,PB,PB);
				rs.addSymmetricContact(r,PC,PC);
				rs.addSymmetricContact(r,PD,PD);
				rs.addSymmetricContact(r,PE,PE);
			}
			
			// Add transitions
		rs.addTransition(PA,"st_ab",PB);
		rs.addTransition(PB,"st_bc",PC);
		rs.addTransition(PB,"st_be",PE);
		rs.addTransition(PE,"st_ed",PD);

		rs.addTransition(PB,"st_ba",PA);
		rs.addTransition(PC,"st_cb",PB);
		rs.addTransition(PE,"st_eb",PB);
		rs.addTransition(PD,"st_de",PE);	
			
			// Initialize			
		rs.setup();	
	}

}
