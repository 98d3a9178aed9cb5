package cf.api;

import cf.common.Engine;
import cf.util.Log;

/**
 * Base of the applications: registers with its node and forwards knowledge and events to it.
 */
public abstract class CyberApp implements CyberApplication {
	public CyberNode node;

	public CyberApp(CyberNode node) {
		this.node = node;
		node.addApplication(this);
	}

	public String name() {
		return node.name();
	}

	public String parentname() {
		return node.node().parentname();
	}

	public double time() {
		return Engine.time();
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
		postEvent(new SimpleAppEvent(this, delay));
	}

	public void handleEvent() {
	}

	public void handleEvent(ApplicationEvent e) {
	}

	public void handleKnowledge(ApplicationKnowledge k) {
	}

	public void handleKnowledgeExpired(ApplicationKnowledge k) {
	}

	/**
	 * Marks the node terminated and counts it with the engine.
	 */
	public void terminate() {
		node.node().explicit_terminate();
		Engine.terminate();
	}

	public String logRepShort() {
		return Log.getClassName(this) + "(" + name() + ")";
	}

	public String logRepLong() {
		return logRepShort();
	}

	static class SimpleAppEvent extends ApplicationEvent {
		SimpleAppEvent(CyberApp app, double delay) {
			super(app, delay);
		}

		@Override
		public void handle() {
			((CyberApp) app).handleEvent();
		}
	}
}
