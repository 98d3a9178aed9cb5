package cf.sim.stage;

import cf.common.Event;

/**
 * Fires an engine event from a Stage callback; a cancelled event is skipped.
 */
public class Event2StageCallback implements ApCallback {
	private final Event e;

	public Event2StageCallback(Event e) {
		this.e = e;
	}

	@Override
	public void func() {
		if (e.cancelled()) {
			return;
		}
		e.trigger();
	}
}
