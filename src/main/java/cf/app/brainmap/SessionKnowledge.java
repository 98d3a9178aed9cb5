package cf.app.brainmap;

/**
 * Announces a session and its members; the newest one for a session id replaces the others.
 */
public class SessionKnowledge extends EditableKnowledge {
	private static final long serialVersionUID = 1L;
	public Session session;

	public SessionKnowledge(Session session) {
		super(session.id, BrainmapRealWorld.brainmapApp);
		this.session = session;
	}
}
