package api.app.net.example;

import api.SimNode;
import api.SimWorld;

/** Three nodes, each running CounterNet; the first puts the initial token.
*/
class CounterWorld extends SimWorld {
	CounterWorld() {
		for (int i = 0; i < 3; i++) {
			new CounterNet(new SimNode(this,"Node"+i),i == 0);
		}
	}
}
