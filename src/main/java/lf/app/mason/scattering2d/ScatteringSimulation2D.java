/*
 * Defines the simulation run on a ScatteringWorld2D and a check over it. The check walks every
 * application of every node in the world and counts the others within distance 10. It holds only
 * when none has zero neighbours.
 */
package lf.app.mason.scattering2d;

import cf.api.CyberApplication;
import cf.common.Node;
import cf.sim.SimEngine;
import cf.sim.mason.SimWorldMason;

import java.io.IOException;

class ScatteringSimulation2D extends SimEngine{
	double distance(ScatteringApp2D san, ScatteringApp2D sam){
		double dx = san.posx() - sam.posx();
		double dy = san.posy() - sam.posy();
		return Math.sqrt(dx*dx+dy*dy);
	}
	public int countNeighbors(SimWorldMason world, ScatteringApp2D san){
		int c=0;
		for(Node m: world.allNodes()){
			for(CyberApplication am: m.allApplications()){
				ScatteringApp2D sam = (ScatteringApp2D) am;
				// The reference test keeps an app from counting itself.
				if(san!=sam && distance(san,sam)<10){
					c++;
				}
			}
		}
		return c;
	}
	
	public boolean invariantProperty(SimWorldMason world){
		//true if each node has at least one other node within range
		for(Node n: world.allNodes()){
			for(CyberApplication an: n.allApplications()){
				ScatteringApp2D san = (ScatteringApp2D) an;
				// One app with no other app closer than 10 is enough to fail the whole property.
				if(countNeighbors(world,san)==0){
					return false;
				}
			}
		}
		return true;
	}
	@Override
	public SimWorldMason createSimWorld(){
		return new ScatteringWorld2D();
	}

	// headless; the argument "gui" opens the MASON console
	public static void main(String[] args) throws IOException {
		SimWorldMason.run(new ScatteringSimulation2D(), args, 100);
	}
}
