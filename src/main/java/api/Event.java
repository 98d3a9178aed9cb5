/*
 * Orders simulation events by absolute time and breaks ties with a creation counter, so the event
 * made first fires first. An event stays pending until it is cancelled or triggered.
 */
package api;

import cf.util.Log;

/**
 * An event at an absolute time, SimEngine.time() plus its delay; equal times fire in creation
 * order.
 */
public abstract class Event implements Comparable<Event> {
	private static int freshIndex = 0;
	private final int index = freshIndex++;
	private final double time;
	private boolean triggered, cancelled;

	public Event(double delay) {
		// The time is fixed when the event is made, so the delay counts from the clock at that
		// moment.
		time = SimEngine.time() + delay;
	}

	public final double time() {
		return time;
	}

	public final int compareTo(Event e) {
		return time != e.time ? Double.compare(time, e.time) : Integer.compare(index, e.index);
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

	final void trigger() {
		SimEngine.log.println(1, logRepShort() + " trigger");
		triggered = true;
		handle();
	}

	protected abstract void handle();

	public String logRepShort() {
		return Log.getClassName(this) + "(" + time + ")";
	}
}
