package api.app.oldnet;

import api.CyberApplication;
import api.SimEngine;
import api.SimModel;
import api.SimWorld;

import java.io.IOException;

class ChainSimulation extends SimEngine {

	/** every node ends with chain tokens of value 10 only */
	public boolean terminationProperty(SimWorld world) {
		for (SimModel m : world.allModels()) {
			for (CyberApplication app : m.allApplications()) {
				Marking mk = ((ChainNet) app).marking;
				if (mk.isEmpty()) return false;
				for (Token tk : mk) {
					if (((ChainToken) tk).value != 10) return false;
				}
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
