/*
 * Holds process-wide simulation state in static fields: the clock, the event queue, the random
 * sources, the logs and a count of terminated nodes. time() and add() route to one of three back
 * ends chosen by Param flags: MASON's schedule, the Stage simulator, or the engine's own queue and
 * clock. In the own-queue case, add() interrupts myThread, which initialize() records, so
 * initialize() must run before any event is added.
 */
package cf.common;

import cf.sim.mason.SimWorldMason;
import cf.sim.stage.Event2StageCallback;
import cf.sim.stage.SimulationInterface;
import cf.util.Dist;
import cf.util.Log;

import java.io.IOException;
import java.util.PriorityQueue;
import java.util.concurrent.ExecutorService;

public abstract class Engine {

	public static Thread myThread;
	public static Dist dist;
	public static Log log;
	public static Log rep;
	protected static double time;
	protected static PriorityQueue<Event> q;
	protected static long start_time = 0;

	//for CyberThread
	public static ExecutorService cyberThreadExecutor;

	// variables to support Discrete Event Simulator
	protected static int round = 0;

	// --------------------------------------------------------------------
	// -- id distinguishing each engine instance --
	// --------------------------------------------------------------------
	protected static long myEngineId;

	// --------------------------------------------------------------------
	// -- MASON simulator --
	// --------------------------------------------------------------------
	public static SimWorldMason simworld; // MASON uses this variable to "find" the SimState

	/**
	 * Incremented by terminate() under the class lock, so concurrent callers are not lost.
	 */
	protected static int terminated_node = 0;

	public static synchronized void terminate() {
		terminated_node++;
	}

	public static int numTerminated() {
		return terminated_node;
	}

	public static long myEngineId() {
		return myEngineId;
	}

	public static void initialize() {
		Engine.myThread = Thread.currentThread();
		// Both Dist objects come from the same wall-clock seed, and Dist.dist shares Engine.dist.
		long seed = System.currentTimeMillis();
		Engine.dist = new Dist(seed);
		KnowledgeManager.dist = new Dist(seed);
		Dist.dist = Engine.dist;

		Engine.myEngineId = Engine.dist.rand().nextLong(); // randomize the id
		if (Engine.myEngineId < 0) {
			Engine.myEngineId = Engine.myEngineId * -1;
		}

		if (Param.RealMode || Param.ShowRounds) {
			Log.stdout.println("engine id: " + Engine.myEngineId);
		}
	}

	public static double time() {
		if (Param.EnableMason) {
			double t = Engine.simworld.simstate.schedule.time();
			return (t >= 0 ? t : 0);
		} else if (Param.EnableStage) {
			// Stage time is in microseconds
			return (SimulationInterface.TimeNow() / 1000000.0);
		} else {
			// Real time is the wall-clock seconds elapsed since start_time, scaled by SpeedUp;
			// e.g. 3000 ms elapsed with SpeedUp 2 gives 6.0.
			if (Param.RealTime) { 
			    double delta = ((System.currentTimeMillis() - start_time) / 1000.0) * Param.SpeedUp;
			    if (!Param.UseComputerTime) {
				return delta;
			    } else {
				// With UseComputerTime the start instant in seconds is added, giving an absolute
				// clock instead of one counting from zero.
				return start_time / 1000.0 + delta;
			    }
			} else {
			    return Engine.time;
			}
		}

	}

	public static void add(Event e) {
		if (Param.EnableMason) {
			Engine.log.println("add to mason q " + e.logRepLong());
			Engine.simworld.simstate.schedule.scheduleOnce(e.time(), e);
		} else if (Param.EnableStage) {
			// Stage AP_Event callback requires delay in microsecond
			double t = e.time() - Engine.time(); // from now to the event time
			// Seconds are scaled to microseconds; e.g. an event 0.5 s ahead becomes a 500000 us
			// callback.
			SimulationInterface.add_ap_callback(t * 1000000, new Event2StageCallback(e));
		} else {
			if (Param.CyberThread || Param.UseRealNetwork) {
				synchronized (Engine.q) {
					Engine.q.add(e);
				}
			} else {
				Engine.q.add(e);
			}
			// Interrupting the engine thread cuts its sleep short, so it checks the queue again
			// and sees the new event.
			Engine.myThread.interrupt();
		}
	}

	public abstract void run(World world, boolean withThreadGroup);

	public abstract void run() throws IOException;

	public static void setEndTime(double time) {
		Param.MaxTime = time;
	}

	public static void setRound(int round) {
		Param.Rounds = round;
	}

	/**
	 * Moving start_time back makes time() jump ahead; e.g. difference 2 with SpeedUp 1 advances
	 * the clock by 2 s, and MaxTime rises by 2 so the remaining run length is kept.
	 */
	public static void fixTime(double difference) {
		Engine.start_time -= (difference * 1000);
		Param.MaxTime += difference;
		Log.stdout.println("--- time synchronization - adjustment: " + difference + " s ---");
		Engine.log.println("--- time synchronization - adjustment: " + difference + " s ---");
	}

	static PriorityQueue<Event> getEventQueue() {
		return Engine.q;
	}

	protected static void showStatus(World world) {
		Log.stdout.println("--- Simulation Snapshot at Time " + Log.tf.format(Engine.time()) + " ---");
	}

	/**
	 * Prints a snapshot every 5 seconds until terminate() is called or the thread is interrupted;
	 * an interrupt ends the loop without a final snapshot.
	 */
	public static class TimeThread extends Thread {
		World world;
		boolean done = false;

		public TimeThread(World world) {
			this.world = world;
		}

		public void run() {
			while (!done) {
				try {
					sleep(5000);
				} catch (InterruptedException e) {
					done = true;
				}
				if (!done) {
					showStatus(world);
				}
			}
			world = null;
		}

		public void terminate() {
			done = true;
		}
	}
}
