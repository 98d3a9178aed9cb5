package api.app.net.framework;

import api.ApplicationEvent;

/** the event that puts a net's initial marking */
public class InitEvent extends ApplicationEvent {
	public InitEvent(Net net, double delay) {
		super(net,delay);
	}
}
