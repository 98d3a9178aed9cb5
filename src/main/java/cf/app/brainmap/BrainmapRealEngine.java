package cf.app.brainmap;

import cf.real.RealEngine;
import cf.real.RealWorld;

import java.io.IOException;

/**
 * The BrainMap start: one engine with the BrainMap window, sharing the map with the engines at
 * the neighbour addresses given as arguments (127.0.0.1 when none).
 */
public class BrainmapRealEngine extends RealEngine {

	@Override
	public RealWorld createRealWorld() {
		try {
			return new BrainmapRealWorld();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public static void main(String[] args) throws IOException {
		setNeighbors(args);
		new BrainmapRealEngine().run();
	}
}
