package cf.api;

import cf.common.Event;
import cf.common.Node;

/**
 * An event handled by an application; app may be null when a subclass overrides handle().
 */
public class ApplicationEvent extends Event {
	protected CyberApplication app;
	public Node node;

	public ApplicationEvent(CyberApplication app, double delay) {
		super(delay);
		this.app = app;
	}

	@Override
	public void handle() {
		app.handleEvent(this);
	}
}
