package api;

/**
 * An event handed to an application's handleEvent(ApplicationEvent).
 */
public class ApplicationEvent extends Event {
	protected CyberApplication app;

	public ApplicationEvent(CyberApplication app, double delay) {
		super(delay);
		this.app = app;
	}

	protected void handle() {
		app.handleEvent(this);
	}
}
