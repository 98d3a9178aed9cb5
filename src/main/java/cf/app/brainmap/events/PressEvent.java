package cf.app.brainmap.events;

import cf.api.ApplicationEvent;
import cf.app.brainmap.BrainmapRealWorld;
import cf.app.brainmap.Point2df;

/**
 * A mouse press, release or drag at a screen point, for SketchApp.
 */
public class PressEvent extends ApplicationEvent {
	public enum ACTION {
		PRESS, RELEASE, DRAG
	}

	public enum TYPE {
		LEFT, RIGHT
	}

	public Point2df point;
	public ACTION action;
	public TYPE type;

	public PressEvent(Point2df point, ACTION action, TYPE type) {
		super(BrainmapRealWorld.sketchApp, 0.0);
		this.point = point;
		this.action = action;
		this.type = type;
	}
}
