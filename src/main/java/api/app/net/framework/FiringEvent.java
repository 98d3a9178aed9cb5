/*
 * Carries a transition and the binding to fire it with; when the event fires, the inherited handle
 * passes it to the net's handleEvent.
 */
package api.app.net.framework;

import api.ApplicationEvent;

/** the event that fires a transition with a binding */
public class FiringEvent extends ApplicationEvent {
	private final Transition transition;
	private final Marking binding;

	public FiringEvent(Net net, double delay, Transition transition, Marking binding) {
		super(net,delay);
		this.transition = transition;
		this.binding = binding;
	}

	public Transition transition() {return transition;}
	public Marking binding() {return binding;}
}
