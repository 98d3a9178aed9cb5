package cf.app.brainmap.events;

import cf.api.ApplicationEvent;
import cf.api.ApplicationKnowledge;
import cf.api.CyberApplication;

/**
 * Hands received knowledge on to the app that takes it in.
 */
public class KnowledgeAcceptanceEvent extends ApplicationEvent {
	public ApplicationKnowledge k;

	public KnowledgeAcceptanceEvent(ApplicationKnowledge k, CyberApplication app) {
		super(app, 0.0);
		this.k = k;
	}
}
