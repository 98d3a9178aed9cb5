/*
 * Gives applications a base that registers with its node on construction and sends name, knowledge
 * base, logging, knowledge and events through that node. When an event fires,
 * handleEvent(ApplicationEvent) calls the no-argument handleEvent() that subclasses override;
 * initialize and both handlers do nothing by default.
 */
package api;

import cf.util.Log;

/**
 * Base of the applications: registers with its node and goes through it for knowledge and events.
 */
public abstract class CyberApp implements CyberApplication {
	protected CyberNode node;

	public CyberApp(CyberNode node) {
		this.node = node;
		// Registration runs inside the base constructor, so the node holds this application before
		// any subclass fields are set.
		node.addApplication(this);
	}

	public String name() {
		return node.name();
	}

	public double time() {
		return SimEngine.time();
	}

	public KnowledgeBase kb() {
		return node.kb();
	}

	public void log(String msg) {
		node.log(logRepShort() + " > " + msg);
	}

	public void initialize() {
	}

	public void postKnowledge(ApplicationKnowledge k) {
		node.postKnowledge(k);
	}

	public void postEvent(ApplicationEvent e) {
		node.postEvent(e);
	}

	/**
	 * Calls handleEvent() after the delay.
	 */
	public void postEvent(double delay) {
		postEvent(new ApplicationEvent(this, delay));
	}

	public void handleEvent(ApplicationEvent e) {
		handleEvent();
	}

	public void handleEvent() {
	}

	public void handleKnowledge(ApplicationKnowledge k) {
	}

	public String logRepShort() {
		return Log.getClassName(this) + "(" + name() + ")";
	}

	public String logRepLong() {
		return logRepShort();
	}
}
