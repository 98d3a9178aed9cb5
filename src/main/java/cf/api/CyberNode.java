package cf.api;

import cf.common.KnowledgeBase;
import cf.common.Node;

/**
 * A node of the cyber network, hosting applications.
 */
public interface CyberNode {
	String name();

	Node node();

	double time();

	void log(String msg);

	void addApplication(CyberApplication app);

	void postKnowledge(ApplicationKnowledge k);

	void postEvent(ApplicationEvent e);

	KnowledgeBase kb();

	void print();
}
