package cf.app.brainmap.events;

import cf.api.ApplicationEvent;
import cf.api.ApplicationKnowledge;
import cf.api.CyberApplication;

/**
 * Asks the app to post knowledge it owns.
 */
public class KnowledgeDisseminationEvent extends ApplicationEvent {
	public ApplicationKnowledge k;

	public KnowledgeDisseminationEvent(ApplicationKnowledge k, CyberApplication app) {
		super(app, 0.0);
		this.k = k;
	}
}
