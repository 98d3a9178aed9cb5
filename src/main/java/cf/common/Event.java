/*
 * Base for timed events: each one stores an absolute firing time, taken as Engine.time() plus a
 * delay, and subclasses supply handle(). Events sort by time and then by creation order, so they
 * can sit in a PriorityQueue or be scheduled as MASON Steppables. trigger() marks the event and
 * runs handle().
 */
package cf.common;

import cf.util.Log;

import sim.engine.SimState;
import sim.engine.Steppable;

public abstract class Event implements Comparable<Event>, Steppable {
	private static int freshIndex = 0;
	protected double time;
	/**
	 * Creation order, used only to break ties between equal times.
	 */
	private int index = freshIndex++;
	private boolean triggered;
	protected boolean cancelled;

	public Event(double delay) {
		time = Engine.time() + delay;
	}

	/**
	 * Times not later than now are ignored, and the earlier time is kept.
	 */
	public void setAbsTime(double abs_time) {
		if (abs_time > Engine.time()) {
			time = abs_time;
		}
	}

	public final double time() {
		return time;
	}

	/**
	 * Equal times fall back to index; e.g. two events at 5.0 with indexes 3 and 7 put index 3
	 * first.
	 */
	public final int compareTo(Event e) {
		if (time > e.time) {
			return 1;
		} else if (time < e.time) {
			return -1;
		} else {
			if (index > e.index) {
				return 1;
			} else if (index < e.index) {
				return -1;
			} else {
				return 0;
			}
		}
	}

	public final boolean triggered() {
		return triggered;
	}

	public final boolean pending() {
		return !cancelled && !triggered;
	}

	public final boolean cancelled() {
		return cancelled;
	}

	public final void cancel() {
		cancelled = true;
	}

	public final void trigger() {
		Engine.log.println(this.logRepLong() + " trigger");
		triggered = true;
		handle();
	}

	public abstract void handle();

	public String logRepShort() {
		return Log.getClassName(this) + "(" + time() + ")";
	}

	public String logRepLong() {
		return logRepShort();
	}

	/*
	 * ================================================= MASON Simulator =================================================
	 */
	public void step(SimState state) {
		// A cancelled event stays on the MASON schedule and is skipped here.
		if (cancelled) {
			return;
		}
		if (Param.Verbosity > 0) {
			Engine.log.println("--- Simulation Time " + Log.tf.format(time()) + " ---");
		}
		trigger();
	}
}
