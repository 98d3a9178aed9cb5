/*
 * An event that hands one typed character code to the sketch app, with no delay.
 */
package cf.app.brainmap.events;

import cf.api.ApplicationEvent;
import cf.app.brainmap.BrainmapRealWorld;

/**
 * A typed character, for SketchApp.
 */
public class KeyEvent extends ApplicationEvent {
	public int unicodechar;

	public KeyEvent(int unicodechar) {
		super(BrainmapRealWorld.sketchApp, 0.0);
		this.unicodechar = unicodechar;
	}
}
