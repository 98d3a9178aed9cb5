package cf.common;

import cf.api.ApplicationKnowledge;
import cf.api.CyberApplication;

/**
 * The knowledge manager of one node: stores fresh knowledge and hands it to the node's
 * applications.
 */
public class LocalKnowledgeManager extends KnowledgeManager {

	public LocalKnowledgeManager(World world, Node node) {
		super(world, node);
	}

	@Override
	public void initialize() {
	}

	@Override
	public void manageKnowledge(ApplicationKnowledge k) {
		for (CyberApplication app : node().allApplications()) {
			k.handle(app);
		}
	}

	/**
	 * Stores k when it is fresh and unexpired, and hands it to the applications.
	 */
	@Override
	public boolean handleKnowledgeUpdate(Node sender, ApplicationKnowledge k) {
		if (k.expired()) {
			log(2, "ignoring expired knowledge: " + k.logRepShort());
			return false;
		}
		synchronized (kb()) {
			if (!fresh(k)) {
				log(2, "ignoring known knowledge: " + k.logRepShort());
				return false;
			}
			update(k);
			indirectUpdates++;
		}
		manageKnowledge(k);
		return true;
	}

	@Override
	public void print() {
		Engine.rep.println(logRepShort() + " direct updates: " + directUpdates + " indirect updates: "
				+ indirectUpdates);
		Engine.rep.begin();
		kb().print();
		Engine.rep.end();
	}
}
