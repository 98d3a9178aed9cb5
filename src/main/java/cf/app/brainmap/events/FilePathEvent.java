package cf.app.brainmap.events;

import cf.api.ApplicationEvent;
import cf.app.brainmap.BrainmapRealWorld;

/**
 * A file chosen to be attached, for SketchApp.
 */
public class FilePathEvent extends ApplicationEvent {
	public String abspath;

	public FilePathEvent(String abspath) {
		super(BrainmapRealWorld.sketchApp, 0.0);
		this.abspath = abspath;
	}
}
