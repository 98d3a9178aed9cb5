package cf.app.brainmap.events;

import cf.api.ApplicationEvent;
import cf.app.brainmap.BrainmapRealWorld;

/**
 * An item chosen in the popup menu, for SketchApp; a colour comes as "Edit Color,NAME".
 */
public class PopupMenuEvent extends ApplicationEvent {
	public static final String[] menus = { "Delete", "Edit Color" };

	public String menu;

	public PopupMenuEvent(String menu) {
		super(BrainmapRealWorld.sketchApp, 0.0);
		this.menu = menu;
	}
}
