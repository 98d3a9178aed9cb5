package api.app.adaptivemutex;

import api.ApplicationKnowledge;
import api.CyberApplication;

/**
 * The owner of the shared resource, null when it is free. All postings concern one shared
 * variable, whoever made them, and the newest one wins.
 */
public class KnowledgeOwner extends ApplicationKnowledge {
	public String name;

	public KnowledgeOwner(CyberApplication creator) {
		super(creator);
	}

	public boolean related(ApplicationKnowledge k) {
		return getClass() == k.getClass();
	}

	public boolean replaces(ApplicationKnowledge k) {
		return creationTime() >= k.creationTime();
	}

	public String logRepLong() {
		return super.logRepLong() + " Owner: " + name;
	}
}
