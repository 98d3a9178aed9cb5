package cf.app.brainmap.events;

import cf.api.ApplicationEvent;
import cf.app.brainmap.BrainmapRealWorld;

/**
 * Saves the map to, or loads it from, a file, for SketchApp.
 */
public class MapFileEvent extends ApplicationEvent {
	public enum TYPE {
		SAVE, LOAD
	}

	public TYPE type;
	public String path;

	public MapFileEvent(TYPE type, String path) {
		super(BrainmapRealWorld.sketchApp, 0.0);
		this.type = type;
		this.path = path;
	}
}
