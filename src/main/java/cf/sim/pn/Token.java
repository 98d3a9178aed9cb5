package cf.sim.pn;

import cf.sim.SimEngine;
import cf.sim.SimNode;

/**
 * A node's token in a place; it becomes available once its delay has passed.
 */
public class Token {
	private final SimNode node;
	private final double availableTime;

	public Token(double delay, SimNode node) {
		this.node = node;
		this.availableTime = SimEngine.time() + delay;
	}

	public SimNode node() {
		return node;
	}

	public boolean available() {
		return SimEngine.time() >= availableTime;
	}

	@Override
	public String toString() {
		return node.name();
	}
}
