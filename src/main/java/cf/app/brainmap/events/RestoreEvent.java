package cf.app.brainmap.events;

import cf.api.ApplicationEvent;
import cf.api.ApplicationKnowledge;
import cf.app.brainmap.BrainmapRealWorld;

/**
 * Knowledge that CDApp has put together again from its blocks, for SketchApp.
 */
public class RestoreEvent extends ApplicationEvent {
	public ApplicationKnowledge k;

	public RestoreEvent(ApplicationKnowledge k) {
		super(BrainmapRealWorld.sketchApp, 0.0);
		this.k = k;
	}
}
