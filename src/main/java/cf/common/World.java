package cf.common;

import cf.api.CyberApplication;

import java.util.LinkedList;

/**
 * The collection of models (nodes and devices) of one run, with their knowledge managers and
 * applications.
 */
public abstract class World {
	private final LinkedList<Model> allModels = new LinkedList<Model>();
	private final NodeList allNodes = new NodeList();
	private final LinkedList<KnowledgeManager> allKM = new LinkedList<KnowledgeManager>();
	private final LinkedList<CyberApplication> allApplications = new LinkedList<CyberApplication>();
	private final KnowledgeBase kb_shared = new KnowledgeBase();
	private int freshModelIndex = 0;

	// set when the cyber threads may start processing events
	public boolean cyberThreadStart = false;

	public LinkedList<Model> allModels() {
		return allModels;
	}

	public int totModels() {
		return allModels.size();
	}

	public void addModel(Model m) {
		allModels.add(m);
		if (m instanceof Node) {
			allNodes.add((Node) m);
		}
	}

	/**
	 * 0, 1, 2, ... shared by nodes and devices; nodes use it as their awareness bit.
	 */
	public int freshModelIndex() {
		return freshModelIndex++;
	}

	public NodeList allNodes() {
		return allNodes;
	}

	public LinkedList<KnowledgeManager> allKM() {
		return allKM;
	}

	public KnowledgeBase kb_shared() {
		return kb_shared;
	}

	public long myEngineId() {
		return Engine.myEngineId();
	}

	/**
	 * An application attached to a device as well as to its node is listed once.
	 */
	public void addApplication(CyberApplication app) {
		if (!allApplications.contains(app)) {
			allApplications.add(app);
		}
	}

	public LinkedList<CyberApplication> allApplications() {
		return allApplications;
	}

	public void initialize() {
		for (KnowledgeManager km : allKM) {
			km.initialize();
		}
		for (Model m : allModels) {
			m.initialize();
		}
	}

	public void close() {
	}
}
