package api;

/**
 * An application running on a CyberNode.
 */
public interface CyberApplication {
	String name();

	void initialize();

	void handleEvent(ApplicationEvent e);

	void handleKnowledge(ApplicationKnowledge k);

	String logRepShort();

	String logRepLong();
}
