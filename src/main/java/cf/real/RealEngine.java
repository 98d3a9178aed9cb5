package cf.real;

import cf.common.CyberThread;
import cf.common.Engine;
import cf.common.Event;
import cf.common.Model;
import cf.common.Param;
import cf.common.World;
import cf.sim.SimEngine;
import cf.util.Log;

import java.io.IOException;
import java.util.PriorityQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * An engine that runs its world on wall-clock time and shares knowledge over a real network.
 */
public abstract class RealEngine extends Engine {

	/**
	 * Each run builds its world from this factory, after the clock and the queue are set.
	 */
	public abstract RealWorld createRealWorld();

	/**
	 * For the starts: the neighbour addresses given as arguments (127.0.0.1 when none) become
	 * Param.UserDefinedNeighbors, and broadcast is turned off.
	 */
	public static void setNeighbors(String... addresses) {
		Param.UserDefinedNeighbors = addresses.length > 0 ? addresses : new String[] { "127.0.0.1" };
		Param.EnableBroadcast = false;
	}

	/**
	 * Engine.initialize on the calling thread (the loop thread), then a fresh clock and queue.
	 */
	public static void initialize() {
		Engine.initialize();
		start_time = System.currentTimeMillis();
		q = new PriorityQueue<Event>();
	}

	@Override
	public void run() throws IOException {
		Param.RealMode = true;
		Param.RealTime = true;
		Param.UseRealNetwork = true;
		Param.UseSimNetwork = false;
		if (Param.UseComputerTime) {
			Param.MaxTime += System.currentTimeMillis() / 1000.0;
		}
		Log.stdout.println("running in real mode ...");
		SimEngine.beginRound();
		initialize();
		RealWorld world = createRealWorld();
		run(world, true);
		world.close();
		if (cyberThreadExecutor != null) {
			cyberThreadExecutor.shutdownNow();
			try {
				cyberThreadExecutor.awaitTermination(Param.MaxSleepTime * 10L, TimeUnit.MILLISECONDS);
			} catch (InterruptedException e) {
			}
		}
		rep.println("final world state");
		Model.printAll(world);
		rep.close();
		SimEngine.endRound();
		Log.stdout.println("done");
	}

	/**
	 * Starts the world's network and one CyberThread per model (or, without CyberThread,
	 * initializes the world), then runs the global queue on wall-clock time until MaxTime or
	 * until every node has terminated.
	 */
	@Override
	public void run(World world, boolean withThreadGroup) {
		RealWorld rw = (RealWorld) world;
		rw.start();
		if (Param.CyberThread) {
			cyberThreadExecutor = Executors.newFixedThreadPool(Math.max(Param.ThreadPoolSize, world.totModels()));
			for (Model m : world.allModels()) {
				cyberThreadExecutor.execute(new CyberThread(world, m));
			}
			synchronized (world) {
				world.cyberThreadStart = true;
			}
		} else {
			world.initialize();
		}
		int count = 0;
		int nodes = world.allNodes().size();
		while (time() <= Param.MaxTime && (nodes == 0 || rw.numTerminated() < nodes)) {
			Event e;
			synchronized (q) {
				e = q.peek();
			}
			// Sleeps until the head event is due, at most MaxSleepTime; Engine.add interrupts it.
			long sleep = e == null ? Param.MaxSleepTime : (long) (1000.0 * (e.time() - time()));
			if (sleep > 0) {
				try {
					Thread.sleep(Math.min(sleep, Param.MaxSleepTime));
				} catch (InterruptedException ex) {
				}
				continue;
			}
			synchronized (q) {
				q.remove(e);
			}
			if (!e.cancelled()) {
				log.println(1, "--- Real Time: " + Log.tf.format(time()) + " --- Event: " + e.logRepShort());
				e.trigger();
			}
			count++;
		}
		Thread.interrupted();
		log.println(1, "events processed: " + count + (time() > Param.MaxTime ? " - maximum time reached" : " - all nodes terminated"));
	}
}
