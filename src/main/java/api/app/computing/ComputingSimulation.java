/*
 * Runs rounds of ComputingWorld and checks termination in two passes. The first finds the true
 * minimum and maximum of every app's value. The second requires each app's min and max to match
 * them exactly.
 */
package api.app.computing;

import api.CyberApplication;
import api.SimEngine;
import api.SimModel;
import api.SimWorld;

import java.io.IOException;

class ComputingSimulation extends SimEngine {

	/**
	 * Every node knows the global minimum and maximum of the values drawn by all nodes.
	 */
	public boolean terminationProperty(SimWorld world) {
		// Starting from the infinities lets the first value replace both bounds; with no
		// applications the check passes.
		double min = Double.POSITIVE_INFINITY, max = Double.NEGATIVE_INFINITY;
		for (SimModel m : world.allModels()) {
			for (CyberApplication app : m.allApplications()) {
				min = Math.min(min, ((ComputingApp) app).value);
				max = Math.max(max, ((ComputingApp) app).value);
			}
		}
		for (SimModel m : world.allModels()) {
			for (CyberApplication app : m.allApplications()) {
				ComputingApp ca = (ComputingApp) app;
				if (ca.min != min || ca.max != max) return false;
			}
		}
		return true;
	}

	public SimWorld createSimWorld() {
		return new ComputingWorld();
	}

	public static void main(String[] args) throws IOException {
		new ComputingSimulation().run();
	}
}
