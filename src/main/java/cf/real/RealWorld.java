package cf.real;

import cf.common.Engine;
import cf.common.World;

/**
 * A world of real nodes on this engine.
 */
public abstract class RealWorld extends World {
	public int numTerminated() {
		return Engine.numTerminated();
	}
}
