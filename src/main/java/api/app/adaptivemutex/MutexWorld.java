package api.app.adaptivemutex;

import api.SimNode;
import api.SimWorld;

/**
 * Five nodes, each running MutexApp.
 */
class MutexWorld extends SimWorld {
	MutexWorld() {
		for (int i = 0; i < 5; i++) {
			new MutexApp(new SimNode(this, "Node" + i));
		}
	}
}
