/*
 * Runs rounds of ChainWorld and counts a round as terminated when every node holds exactly one
 * ChainToken of value 10 and all nodes hold the same token.
 */
package api.app.oldnet;

import api.CyberApplication;
import api.SimEngine;
import api.SimModel;
import api.SimWorld;

import java.io.IOException;

class ChainSimulation extends SimEngine {

	/** every node ends holding one and the same chain token, of value 10 */
	public boolean terminationProperty(SimWorld world) {
		Token last = null;
		for (SimModel m : world.allModels()) {
			for (CyberApplication app : m.allApplications()) {
				Marking mk = ((ChainNet) app).marking;
				if (mk.size() != 1 || ((ChainToken) mk.get(0)).value != 10) return false;
				// Objects are compared by identity, not equals, so every node must hold the one
				// shared instance.
				if (last != null && mk.get(0) != last) return false;
				last = mk.get(0);
			}
		}
		return true;
	}

	public SimWorld createSimWorld() {
		return new ChainWorld();
	}

	public static void main(String[] args) throws IOException {
		new ChainSimulation().run();
	}
}
