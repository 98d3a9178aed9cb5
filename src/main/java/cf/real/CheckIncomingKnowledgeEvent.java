package cf.real;

import cf.api.ApplicationKnowledge;
import cf.common.Event;
import cf.common.KnowledgeBase;
import cf.common.Node;

/**
 * Hands knowledge received from another engine to the local nodes: each fresh item goes to a node
 * as a KnowledgeUpdateEvent; an item a node already holds adds its engine awareness to the
 * node's copy.
 */
public class CheckIncomingKnowledgeEvent extends Event {
	RealWorld world;
	KnowledgeBase kb;

	public CheckIncomingKnowledgeEvent(double delay, RealWorld world, KnowledgeBase kb) {
		super(delay);
		this.world = world;
		this.kb = kb;
	}

	@Override
	public void handle() {
		for (ApplicationKnowledge k : kb) {
			if (k.expired()) {
				continue;
			}
			for (Node n : world.allNodes()) {
				ApplicationKnowledge known = n.km().kb().ignore(k);
				if (known == null) {
					n.postEvent(n.new KnowledgeUpdateEvent(0, n, k));
				} else if (k.subsumes(known) || k.replaces(known)) {
					// the same item: both copies cover each other
					known.aware_engine().addAll(k.aware_engine());
				}
			}
		}
	}
}
