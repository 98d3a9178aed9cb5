package lf.app.nqueens;

import cf.real.RealEngine;
import cf.real.RealWorld;

import java.io.IOException;
import java.util.Arrays;

/**
 * The n-queens start in real mode. Arguments: the node name (node1 posts the goal and reports the
 * layout), then the neighbour addresses (127.0.0.1 when none).
 */
class LogicEngine extends RealEngine {
	final String name;

	LogicEngine(String name) {
		this.name = name;
	}

	public RealWorld createRealWorld() {
		return new LogicWorld(name);
	}

	public static void main(String[] args) throws IOException {
		setNeighbors(Arrays.copyOfRange(args, 1, args.length));
		new LogicEngine(args[0]).run();
	}
}
