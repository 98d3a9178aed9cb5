package api;

import cf.util.Log;

import java.io.IOException;
import java.util.PriorityQueue;

/**
 * Runs Param.Rounds rounds of a simulation on a static clock and event queue, each on a fresh
 * world, and reports in how many rounds the invariant and termination properties held. Rounds
 * open their trace (log) and report (rep) files as cf.sim.SimEngine does.
 */
public abstract class SimEngine {
	public static Log log;
	public static Log rep;
	static double time;
	private static PriorityQueue<Event> q = new PriorityQueue<Event>();

	public static double time() {
		return time;
	}

	static void add(Event e) {
		q.add(e);
	}

	public abstract SimWorld createSimWorld();

	/**
	 * Checked before every event: a false value ends the round.
	 */
	public boolean invariantProperty(SimWorld world) {
		return true;
	}

	/**
	 * Checked once, when the round has ended.
	 */
	public boolean terminationProperty(SimWorld world) {
		return true;
	}

	/**
	 * Resets the clock and the queue and seeds Dist.dist; called before the world is made, since
	 * models draw random values when made.
	 */
	public static void initialize() {
		time = 0;
		q = new PriorityQueue<Event>();
		Dist.dist = new Dist(System.currentTimeMillis());
	}

	public void run() throws IOException {
		int ipsatcount = 0;
		int tpsatcount = 0;
		long start = System.currentTimeMillis();
		Log.stdout.println("running in simulation mode ...");
		for (int i = 1; i <= Param.Rounds; i++) {
			cf.sim.SimEngine.beginRound();
			log = cf.sim.SimEngine.log;
			rep = cf.sim.SimEngine.rep;
			initialize();
			log.println(1, "=== Creating Simulation Instance ===");
			SimWorld world = createSimWorld();
			log.println(1, "=== Initializing Simulation Instance ===");
			world.initialize();
			log.println(1, "=== Processing Simulation Events ===");
			run(world);

			rep.println("final world state");
			for (SimModel m : world.allModels()) {
				rep.println("");
				m.print();
			}
			boolean ip = invariantProperty(world);
			boolean tp = terminationProperty(world);
			if (ip) ipsatcount++;
			if (tp) tpsatcount++;
			for (String line : new String[] { "invariant property satisfied: " + ip,
					"termination property satisfied: " + tp }) {
				rep.println("");
				rep.println(line);
				if (Param.ShowRounds) Log.stdout.println(line);
			}
			cf.sim.SimEngine.endRound();
		}
		Log.stdout.println("total computation time: " + Log.tf.format((System.currentTimeMillis() - start) / 1000.0));
		Log.stdout.println("invariant property satisfied in " + ipsatcount + " out of " + Param.Rounds + " executions - p = " + ipsatcount / (double) Param.Rounds);
		Log.stdout.println("termination property satisfied in " + tpsatcount + " out of " + Param.Rounds + " executions - p = " + tpsatcount / (double) Param.Rounds);
		Log.stdout.println("done");
		Log.stdout.println("");
	}

	/**
	 * Processes the events in time order until the invariant fails, the queue is empty or the next
	 * event lies past Param.MaxTime. Cancelled events move the clock and are counted.
	 */
	void run(SimWorld world) {
		int count = 0;
		String end;
		while (true) {
			if (!invariantProperty(world)) {
				end = "invariant violation";
				break;
			}
			Event e = q.poll();
			if (e == null) {
				end = "no further events";
				break;
			}
			if (e.time() > Param.MaxTime) {
				end = "maximum time reached";
				break;
			}
			time = e.time();
			log.println(1, "--- SimEngine Time " + Log.tf.format(time) + " ---");
			if (!e.cancelled()) e.trigger();
			count++;
		}
		log.println(1, "events processed: " + count + " - " + end);
	}
}
