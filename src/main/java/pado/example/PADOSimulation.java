package pado.example;

import cf.common.Param;
import cf.sim.SimEngine;
import cf.sim.SimNode;
import cf.sim.SimWorld;
import cf.sim.dtn.LinkType;

import java.io.IOException;

/**
 * Three nodes optimise the dronesMap problem together, with the parameters of the "param" file in
 * the working directory.
 */
class PADOSimulation extends SimEngine {
	public SimWorld createSimWorld() {
		SimWorld world = new SimWorld();
		SimNode[] node = new SimNode[3];
		for (int i = 0; i < node.length; i++) {
			node[i] = new SimNode(world, "PADONode" + i);
			new QueensPADOApp(node[i], i);
			// knowledge travels over a persistent link between every two nodes
			for (int j = 0; j < i; j++)
				world.handleLinkChange(true, world.addSymmetricLink(node[j], node[i], LinkType.Persistent));
		}
		return world;
	}

	public static void main(String[] args) throws IOException {
		// simulated time: one time unit per sharing period
		Param.RealMode = false;
		new PADOSimulation().run();
	}
}
