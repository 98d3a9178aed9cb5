package cf.app.brainmap.events;

import cf.api.ApplicationEvent;
import cf.app.brainmap.BrainmapRealWorld;

/**
 * Deletes the graph item with this id, for GraphApp.
 */
public class GraphDeleteEvent extends ApplicationEvent {
	public String id;

	public GraphDeleteEvent(String id) {
		super(BrainmapRealWorld.graphApp, 0.0);
		this.id = id;
	}
}
