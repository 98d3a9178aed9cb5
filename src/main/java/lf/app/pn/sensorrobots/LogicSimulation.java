package lf.app.pn.sensorrobots;

import cf.api.ApplicationKnowledge;
import cf.common.Param;
import cf.sim.SimEngine;
import cf.sim.SimWorld;

import java.io.IOException;

import lf.api.Fact;

/**
 * The sensor-robot mission on the Petri-net map. The rule files cps-fr.pl and cps-br.pl are read
 * from the working directory.
 */
class LogicSimulation extends SimEngine {

	@Override
	public SimWorld createSimWorld() {
		return new LogicWorld();
	}

	/**
	 * Writes the final marking to the report; holds when robotNode0, the first node, knows the
	 * mission's result.
	 */
	@Override
	public boolean terminationProperty(SimWorld world) {
		rep.println("final marking: " + world.sm().places().markingToString());
		for (ApplicationKnowledge k : world.firstNode().kb()) {
			if (k instanceof Fact && ((Fact) k).term().startsWith("result(")) return true;
		}
		return false;
	}

	public static void main(String[] args) throws IOException {
		Param.MaxTime = 200;
		new LogicSimulation().run();
	}
}
