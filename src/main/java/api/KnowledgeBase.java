package api;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * A node's knowledge in arrival order; a new item displaces the related items it replaces.
 */
public class KnowledgeBase extends LinkedList<ApplicationKnowledge> {

	/**
	 * The first stored item related to k that subsumes or replaces it, or null when k is new.
	 */
	public ApplicationKnowledge ignore(ApplicationKnowledge k) {
		for (ApplicationKnowledge e : this) {
			if (e.related(k) && (e.subsumes(k) || e.replaces(k))) {
				return e;
			}
		}
		return null;
	}

	public void update(ApplicationKnowledge k) {
		for (Iterator<ApplicationKnowledge> i = iterator(); i.hasNext();) {
			ApplicationKnowledge e = i.next();
			if (e.related(k) && k.replaces(e)) {
				i.remove();
			}
		}
		add(k);
	}

	public void print() {
		for (ApplicationKnowledge k : this) {
			SimEngine.rep.println(k.logRepLong());
		}
	}
}
