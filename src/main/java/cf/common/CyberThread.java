package cf.common;

import cf.api.ApplicationEvent;
import cf.real.RealNode;
import cf.real.RealWorld;
import cf.util.Log;

import java.util.PriorityQueue;

/**
 * Runs one model's event loop on its own thread. Only Node models process events; other models are
 * just initialized.
 */
public class CyberThread extends Thread {
	private World world;
	private Model model;
	private Node node;
	int doneId;

	public CyberThread(World world, Model model) {
		this.world = world;
		this.model = model;
		Engine.log.println(1, "Thread " + model.name() + " created ");
	}

	public void run() {
		model.initialize();

		if (model instanceof Node) {
			node = (Node) model;
			node.km().initialize();

			PriorityQueue<Event> q = node.queue();
			int count = 0;
			boolean done;
			// wait until the world allows the cyber threads to start
			do {
				done = false;
				// The flag is read under the world's lock so that a value set by another thread is
				// seen.
				synchronized (world) {
					if (world.cyberThreadStart) {
						done = true;
					}
				}
				if (!done) {
					pause();
				}
			} while (!done);
			// The node count is read once. Termination is detected when the terminated count
			// reaches it.
			int node_num = world.allNodes().size();
			// Recorded so that postEvent can interrupt the sleep when a new event arrives.
			node.myThread = Thread.currentThread();

			while (true) {
				if (Engine.time() > Param.MaxTime) {
					break;
				}
				//check if terminated event sent
				else if (node instanceof RealNode && ((RealNode) node).isNetworkNode()) {
					if ( ((RealWorld)world).numTerminated() == node_num) {
						Log.stdout.println("All node terminated - from network node ");
						return;
					}
				}
				else if (node.explicit_terminated()) {
					Log.stdout.println("node" + node.name() + " explictly terminated");
					return;
				}

				Event e;
				synchronized (q) {
					e = q.peek();
				}
				if (e == null) {
					// With an empty queue the thread sleeps until an event is posted or
					// MaxSleepTime has passed, then rechecks time and termination.
					pause();
					continue;
				}
				// Milliseconds until the head event, capped at MaxSleepTime. For example, an event
				// at 12.5 s at time 12.0 s gives 500. An interrupt just ends the sleep early.
				int maxsleep = (int) (1000.0 * (e.time() - Engine.time()));
				if (maxsleep > 0) {
					if (maxsleep > Param.MaxSleepTime) {
						maxsleep = Param.MaxSleepTime;
					}
					try {
						Thread.sleep(maxsleep);
					} catch (InterruptedException ex) {
					}

				}
				// Drains every due event in queue order. A cancelled event is removed and counted
				// but not triggered.
				while (Engine.time() >= e.time()) {
					if (node.explicit_terminated()) {
						// a network node in real network mode keeps receiving some events; any other node stops here
						if (!(node instanceof RealNode) || !((RealNode)node).isNetworkNode()) { 
							Log.stdout.println("node" + node.name() + " explictly terminated");
							break;
						}
						else {
							if ( ((RealWorld)world).numTerminated() == node_num) {
								Log.stdout.println("All node terminated - from network node ");
								break;
							}
							// a terminated network node drops application events other than knowledge handling/update events
							if (e instanceof ApplicationEvent && 
									!(e instanceof Node.KnowledgeHandleEvent) &&
									!(e instanceof Node.KnowledgeUpdateEvent)) {
								synchronized (q) {
								q.remove(e);
								}
								break;
							}
						}
					}

					if (e.cancelled() == false) {
						Engine.log.println(1, "--- Real Time: " + Log.tf.format(Engine.time()) + " --- Event: " + e.logRepShort() + " (" + node.name() + ")");
						e.trigger();
					}

					count++;
					synchronized (q) {
						q.remove(e);
						e = q.peek();
					}
					if (e == null) {
						break;
					}
				}
			}
			// Reached only through the MaxTime check; the termination paths return before this
			// line.
			Log.stdout.println("Events processed: " + count + " - maximum time reached" + " (" + node.name() + ")");
		}
	}

	private static void pause() {
		try {
			Thread.sleep(Param.MaxSleepTime);
		} catch (InterruptedException ex) {
		}
	}

}
