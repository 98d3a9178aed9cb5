package api.app.altmutex;

import api.ApplicationKnowledge;
import api.CyberApp;
import api.CyberNode;
import api.Dist;
import api.Param;
import api.app.adaptivemutex.KnowledgeOwner;

/**
 * Requests the shared resource when no owner is known by posting itself as owner, acquires it if
 * it is still the owner once every competing claim has arrived, and releases it by posting no
 * owner. A copy of knowledge takes at most 2 AvgDelay, and a competing claim is made before
 * this node's claim arrives, so after 4 AvgDelay all nodes know the newest claim, which wins.
 */
class MutexApp extends CyberApp {
	boolean critical = false;
	boolean acquiring = false;
	String owner = null;

	MutexApp(CyberNode node) {
		super(node);
	}

	public void initialize() {
		postEvent(Dist.dist.sampleUniform(0, 10.0));
	}

	public void handleEvent() {
		if (critical) {
			log("releasing resource");
			critical = false;
			postOwner(null);
			initialize();
		} else if (acquiring) {
			acquiring = false;
			if (name().equals(owner)) {
				log("acquired resource - critical");
				critical = true;
				postEvent(Dist.dist.sampleUniform(0, 50.0));
			} else {
				log("interference detected - backoff");
				initialize();
			}
		} else if (owner == null) {
			log("requesting resource");
			acquiring = true;
			postOwner(name());
			postEvent(4 * Param.AvgDelay);
		} else {
			initialize();
		}
	}

	void postOwner(String name) {
		KnowledgeOwner k = new KnowledgeOwner(this);
		k.name = name;
		postKnowledge(k);
	}

	public void handleKnowledge(ApplicationKnowledge k) {
		if (k instanceof KnowledgeOwner) {
			owner = ((KnowledgeOwner) k).name;
			log("owner = " + owner);
		}
	}
}
