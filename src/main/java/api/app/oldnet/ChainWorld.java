package api.app.oldnet;

import api.SimNode;
import api.SimWorld;

/** Three nodes, each running ChainNet; the first puts the initial token. */
class ChainWorld extends SimWorld {
	ChainWorld() {
		for (int i = 0; i < 3; i++) {
			new ChainNet(new SimNode(this,"Node"+i),i == 0);
		}
	}
}
