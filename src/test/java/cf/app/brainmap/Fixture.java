package cf.app.brainmap;

import cf.common.Engine;
import cf.common.Event;
import cf.common.Param;
import cf.real.RealNode;
import cf.real.RealWorld;
import cf.util.Log;

import java.io.File;
import java.io.IOException;

/**
 * One node with the four apps (no window) whose queued events the tests trigger by hand.
 */
class Fixture {
	static RealNode node;

	static void start() throws IOException {
		Param.Verbosity = 0;
		Param.CyberThread = true;
		Param.MultiQ = true;
		Engine.initialize();
		Engine.log = new Log(File.createTempFile("brainmap", ".log").getPath());
		node = new RealNode(new RealWorld() {
		}, "BrainmapNode");
		BrainmapRealWorld.brainmapApp = new BrainmapApp(node);
		BrainmapRealWorld.sketchApp = new SketchApp(node, null, null);
		BrainmapRealWorld.graphApp = new GraphApp(node);
		BrainmapRealWorld.cdApp = new CDApp(node);
	}

	/** Triggers the due events of the node, and the due events they post, in order. */
	static void drain() {
		for (Event e; null != (e = node.queue().peek()) && e.time() <= Engine.time();) {
			node.queue().poll().trigger();
		}
	}
}
