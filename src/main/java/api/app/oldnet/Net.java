package api.app.oldnet;

import api.ApplicationEvent;
import api.ApplicationKnowledge;
import api.CyberApp;
import api.CyberNode;
import api.Dist;

import java.util.LinkedList;

/** A Petri net run by a node. Each new token rebuilds the marking from the knowledge base and
	wakes the idle transitions; a woken transition fires one of its enabled bindings every delay
	time units until it has none left.
*/
abstract class Net extends CyberApp {
	Marking marking = new Marking();
	LinkedList<Transition> allTransitions = new LinkedList<Transition>();
	private final LinkedList<Transition> busy = new LinkedList<Transition>();

	Net(CyberNode node) {
		super(node);
	}

	/** the tokens this node puts into the net */
	abstract Marking initialMarking();

	public void initialize() {
		postEvent(Dist.dist.sampleUniform(0.0,5.0));
	}

	public void handleEvent() {
		for (Token tk : initialMarking()) postKnowledge(tk);
	}

	public void handleKnowledge(ApplicationKnowledge k) {
		if (!(k instanceof Token)) return;
		marking = new Marking(kb());
		log("new marking: " + marking.logRepLong());
		for (Transition t : allTransitions) {
			if (!busy.contains(t)) {
				busy.add(t);
				postEvent(new FiringEvent(t));
			}
		}
	}

	class FiringEvent extends ApplicationEvent {
		Transition t;

		FiringEvent(Transition t) {
			super(Net.this,t.delay);
			this.t = t;
		}

		protected void handle() {
			for (Marking b : t.bindings()) {
				if (t.fire(b)) {
					postEvent(new FiringEvent(t));
					return;
				}
			}
			busy.remove(t);
		}
	}
}
