package api.app.computing;

import api.SimNode;
import api.SimWorld;

/**
 * Five nodes, each running ComputingApp.
 */
class ComputingWorld extends SimWorld {
	ComputingWorld() {
		for (int i = 0; i < 5; i++) {
			new ComputingApp(new SimNode(this, "Node" + i));
		}
	}
}
