/*
 * Runs rounds of CounterWorld and counts a round as terminated when each node's marking holds
 * exactly one token, lying at P, with value 15.
 */
package api.app.net.example;

import api.CyberApplication;
import api.SimEngine;
import api.SimModel;
import api.SimWorld;
import api.app.net.token.ValueToken;

import java.io.IOException;

class CounterSimulation extends SimEngine {

	/** every node ends with one token, at P with value 15 */
	public boolean terminationProperty(SimWorld world) {
		for (SimModel m : world.allModels()) {
			for (CyberApplication app : m.allApplications()) {
				CounterNet net = (CounterNet) app;
				// The size check comes first, so getFirst() is reached only on a one-token
				// marking.
				if (net.marking.size() != 1 || net.marking.count(net.P) != 1 ||
					((ValueToken)net.marking.getFirst()).value != 15) return false;
			}
		}
		return true;
	}

	public SimWorld createSimWorld() {
		return new CounterWorld();
	}

	public static void main(String[] args) throws IOException {
		new CounterSimulation().run();
	}
}
