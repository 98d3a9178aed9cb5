package cf.app.brainmap;

/**
 * Tells that the session with this id is still live.
 */
public class SessionBeaconKnowledge extends EditableKnowledge {
	private static final long serialVersionUID = 1L;

	public SessionBeaconKnowledge(String id) {
		super(id, BrainmapRealWorld.brainmapApp);
	}
}
