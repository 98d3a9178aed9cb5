package cf.app.brainmap;

import cf.api.ApplicationKnowledge;
import cf.common.KnowledgeBase;

/**
 * An application's own knowledge base: knowledge that none of its items covers is stored (the
 * items it replaces are dropped) and handed to handleKnowledge once.
 */
public abstract class AppKnowledgeBase extends KnowledgeBase {
	private static final long serialVersionUID = 1L;

	public synchronized void updateKnowledge(ApplicationKnowledge k) {
		if (fresh(k)) {
			update(k);
			handleKnowledge(k);
		}
	}

	public abstract void handleKnowledge(ApplicationKnowledge k);
}
