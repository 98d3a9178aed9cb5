package lf.app.nqueens;

import cf.real.RealNode;
import cf.real.RealWorld;

/**
 * One real node, named by the start's argument (node1, node2, ...), running the n-queens LogicApp.
 */
class LogicWorld extends RealWorld {

	LogicWorld(String name) {
		new LogicApp(new RealNode(this, name));
	}
}
