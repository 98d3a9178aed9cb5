/*
 * Carries one session step between applications, with an optional session, a loaded flag, a delay
 * and, for responses, a list.
 */
package cf.app.brainmap.events;

import cf.api.ApplicationEvent;
import cf.api.CyberApplication;
import cf.app.brainmap.BrainmapRealWorld;
import cf.app.brainmap.Session;

import java.util.ArrayList;

/**
 * Session handling between the window (SketchApp) and BrainmapApp; RESPONSE carries the list of
 * live sessions to SketchApp.
 */
public class SessionEvent extends ApplicationEvent {
	public enum TYPE {
		CHECK, BEACON, REQUEST, RESPONSE, CREATE, EXIT, JOIN, LOAD, SHOW
	}

	public TYPE type;
	public Session session;
	public boolean isLoaded;
	public ArrayList<Session> sessions;

	public SessionEvent(TYPE type, Session session, boolean isLoaded, double delay, CyberApplication app) {
		super(app, delay);
		this.type = type;
		this.session = session;
		this.isLoaded = isLoaded;
	}

	public SessionEvent(TYPE type, CyberApplication app) {
		// No session, not loaded, and delivered with no delay.
		this(type, null, false, 0, app);
	}

	public SessionEvent(ArrayList<Session> sessions) {
		this(TYPE.RESPONSE, BrainmapRealWorld.sketchApp);
		// Set after the chained constructor, so sessions stays null for events built the other
		// ways.
		this.sessions = sessions;
	}
}
