package api.app.oldnet;

import api.ApplicationEvent;
import api.ApplicationKnowledge;
import api.CyberApp;
import api.CyberNode;
import api.Dist;

import java.util.LinkedList;

/** A Petri net run by a node. Each new token is weighed against the tokens held at its place
	(ElephantToken.supersedes), rebuilds the marking from the knowledge base and wakes the idle
	transitions; a woken transition fires one of its enabled bindings every delay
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
		for (Token h : new Marking(kb()).project(((Token) k).place)) {
			if (h == k || !h.related(k)) continue;
			// of two conflicting alternatives, the tokens where their histories part, the older
			// stays; the token that descends from the newer leaves the knowledge
			ElephantToken bh = branch((ElephantToken) h, (ElephantToken) k), bk = branch((ElephantToken) k, (ElephantToken) h);
			boolean kNewer = bh.supersedes(bk);
			if (!kNewer && !bk.supersedes(bh)) continue;
			kb().remove(kNewer ? k : h);
			allTransitions.get(allTransitions.indexOf((kNewer ? bk : bh).conflicting)).conflicts++;
			if (kNewer) break;
		}
		marking = new Marking(kb());
		log("new marking: " + marking.logRepLong());
		for (Transition t : allTransitions) {
			if (!busy.contains(t)) {
				busy.add(t);
				postEvent(new FiringEvent(t));
			}
		}
	}

	/** the oldest token of a's history, a included, that b's history lacks */
	private static ElephantToken branch(ElephantToken a, ElephantToken b) {
		ElephantToken r = a;
		for (Token tk : a.pcone) {
			if (!b.pcone.contains(tk) && tk.creationTime() < r.creationTime()) r = (ElephantToken) tk;
		}
		return r;
	}

	public String logRepLong() {
		String r = logRepShort();
		for (Transition t : allTransitions) r += " " + t.name + ": firings " + t.firings + ", conflicts " + t.conflicts;
		return r;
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
