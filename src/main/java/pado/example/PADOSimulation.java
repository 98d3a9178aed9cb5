package pado.example;

import cf.common.Param;
import cf.sim.SimEngine;
import cf.sim.SimNode;
import cf.sim.SimWorld;

import java.io.IOException;

/**
 * Three nodes optimise the dronesMap problem together, with the parameters of the "param" file in
 * the working directory.
 */
class PADOSimulation extends SimEngine {
	public SimWorld createSimWorld() {
		SimWorld world = new SimWorld();
		for (int i = 0; i < 3; i++)
			new QueensPADOApp(new SimNode(world, "PADONode" + i), i);
		return world;
	}

	public static void main(String[] args) throws IOException {
		// simulated time: one time unit per sharing period
		Param.RealMode = false;
		// knowledge goes straight to the other nodes
		Param.UseSimNetwork = false;
		new PADOSimulation().run();
	}
}
