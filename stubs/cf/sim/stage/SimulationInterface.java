// Stand-in for the Stage robot simulator's Java binding: the host's clock (in microseconds), its
// robots and its timed callbacks.
package cf.sim.stage;

import java.util.PriorityQueue;

public class SimulationInterface {
	private static long now = 0;
	private static int[] robots = new int[0];
	private static long freshSeq = 0;
	private static final PriorityQueue<Due> due = new PriorityQueue<Due>();

	private static class Due implements Comparable<Due> {
		final long time;
		final long seq = freshSeq++;
		final ApCallback cb;

		Due(long time, ApCallback cb) {
			this.time = time;
			this.cb = cb;
		}

		public int compareTo(Due o) {
			return time != o.time ? Long.compare(time, o.time) : Long.compare(seq, o.seq);
		}
	}

	public static long TimeNow() {
		return now;
	}

	public static int GetNumRobotP() {
		return robots.length;
	}

	public static int[] GetRobotPVector() {
		return robots;
	}

	static void setRobots(int[] robot_p) {
		robots = robot_p;
	}

	public static void add_ap_callback(double delayMicroseconds, ApCallback cb) {
		due.add(new Due(now + Math.max(0, Math.round(delayMicroseconds)), cb));
	}

	/**
	 * Advances the clock to time, firing every callback due by then in time order.
	 */
	static void advanceTo(long time) {
		while (!due.isEmpty() && due.peek().time <= time) {
			Due d = due.poll();
			now = Math.max(now, d.time);
			d.cb.func();
		}
		now = time;
	}
}
