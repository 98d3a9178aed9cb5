package cf.app.brainmap.events;

import cf.api.ApplicationEvent;
import cf.app.brainmap.BrainmapRealWorld;

/**
 * A message for the user, shown by SketchApp.
 */
public class ErrorMsgEvent extends ApplicationEvent {
	public String msg;

	public ErrorMsgEvent(String msg) {
		super(BrainmapRealWorld.sketchApp, 0.0);
		this.msg = msg;
	}
}
