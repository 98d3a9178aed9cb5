package api;

/**
 * A node hosting applications; it shares their knowledge with the other nodes.
 */
public interface CyberNode {
	String name();

	void log(String msg);

	void addApplication(CyberApplication app);

	void postEvent(ApplicationEvent e);

	void postKnowledge(ApplicationKnowledge k);

	KnowledgeBase kb();
}
