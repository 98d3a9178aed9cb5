/*
 * The contract a node uses to name, start, time, log and notify each application it hosts.
 */
package cf.api;

/**
 * An application running on a CyberNode.
 */
public interface CyberApplication {
	String name();

	double time();

	void initialize();

	void handleEvent(ApplicationEvent e);

	void handleKnowledge(ApplicationKnowledge k);

	void handleKnowledgeExpired(ApplicationKnowledge k);

	String logRepShort();

	String logRepLong();
}
