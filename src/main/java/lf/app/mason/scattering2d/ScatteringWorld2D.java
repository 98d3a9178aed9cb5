/*
 * Builds ten robots, each a robot node with a child position node holding a 2D position device.
 * Every device starts near (250,250), with a LogicApp on the robot node and a PositionApp on the
 * position node. All robot nodes are then linked pairwise by symmetric discovered links with equal
 * cost, zero latency and zero error rate.
 */
package lf.app.mason.scattering2d;

import cf.sim.SimNode;
import cf.sim.dtn.LinkType;
import cf.sim.dtn.SimLink;
import cf.sim.mason.SimPosition2DMason;
import cf.sim.mason.SimWorld2DMason;
import cf.sim.mason.devices.SimPosition2D;

public class ScatteringWorld2D extends SimWorld2DMason{
	
	public static final int NUM_ROBOTS = 10;
	SimNode[] robot = new SimNode[NUM_ROBOTS];
	SimNode[] position = new SimNode[NUM_ROBOTS];
	SimPosition2D[] pos = new SimPosition2D[NUM_ROBOTS];
	
	public ScatteringWorld2D(){
		for(int i=0; i<NUM_ROBOTS; i++){
			robot[i] = new SimNode(this, "robotNode"+i);
			position[i] = new SimNode(this, robot[i], "positionNode"+i);
			pos[i] = new SimPosition2DMason(this, position[i], "PosDev"+i);
			// Math.random() lies in [0,1), so every robot starts inside the unit square at
			// (250,250).
			pos[i].setPos(250+Math.random(), 250+Math.random());
			new LogicApp(robot[i]);
			new PositionApp(position[i], pos[i]);
		}
		double cost = 1;
		double latency = 0;
		double bandwidth = 100000;
		double errorRate = 0;
		
		// fully connect all robot nodes
		for(int i=0; i<NUM_ROBOTS; i++){
			// Starting j at i+1 creates each pair once: ten robots give 45 links.
			for(int j=i+1; j<NUM_ROBOTS; j++){
				SimLink l = addSymmetricLink(robot[i],robot[j],LinkType.Discovered,cost,latency,bandwidth,errorRate);
				l.initLinkState(true);
			}
		}
	}
}
