package cf.real;

import cf.api.ApplicationKnowledge;
import cf.api.CyberApp;
import cf.common.Param;
import cf.util.Log;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * A real-mode start for the tests, one engine per JVM: one node whose NoteApp posts a note and
 * records the engines whose notes reach it. Arguments: MaxTime, then the neighbour addresses.
 */
class LoopbackPeer extends RealEngine {
	static RealWorld world;
	static NoteApp app;

	public RealWorld createRealWorld() {
		world = new RealWorld() {
		};
		app = new NoteApp(new RealNode(world, "peer" + myEngineId()));
		return world;
	}

	public static void main(String[] args) throws IOException {
		Param.MaxTime = Double.parseDouble(args[0]);
		Param.LocalPortMin = 47300;
		Param.LocalPortMax = 47309;
		setNeighbors(Arrays.copyOfRange(args, 1, args.length));
		new LoopbackPeer().run();
	}

	static class NoteApp extends CyberApp {
		final Set<Long> heard = new HashSet<Long>();

		NoteApp(RealNode node) {
			super(node);
		}

		public void initialize() {
			postKnowledge(new ApplicationKnowledge(this));
		}

		public void handleKnowledge(ApplicationKnowledge k) {
			if (k.engineId != myEngineId() && heard.add(k.engineId)) {
				Log.stdout.println("note from engine " + k.engineId);
			}
		}
	}
}
