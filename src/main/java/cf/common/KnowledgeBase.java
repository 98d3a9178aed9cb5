/*
 * A list of knowledge items in which new items replace older related ones. update() first drops
 * what the new item replaces, then appends it and raises the additions flag, which done() clears.
 * ignore() and fresh() tell whether an incoming item is already covered by one the list holds.
 */
package cf.common;

import cf.api.ApplicationKnowledge;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.ListIterator;

public class KnowledgeBase extends LinkedList<ApplicationKnowledge> implements Serializable {

	public synchronized void update(ApplicationKnowledge k) {

		remove(k);
		add(k);
		additions = true;
	}

	public synchronized void remove(ApplicationKnowledge k) {
		ListIterator<ApplicationKnowledge> li = listIterator();
		while (li.hasNext()) {
			ApplicationKnowledge e = li.next();
			// An entry is removed only if it is related to k and k replaces it; onReplaced() is
			// called before the entry is dropped.
			if (e.related(k) && k.replaces(e)) {
				e.onReplaced();
				li.remove();
			}
		}
	}

	public synchronized ApplicationKnowledge ignore(ApplicationKnowledge k) {
		ListIterator<ApplicationKnowledge> li = listIterator();
		while (li.hasNext()) {
			ApplicationKnowledge e = li.next();
			if (e.related(k)) {
				// Returns the first related entry that subsumes or replaces k, or null if none
				// does.
				if (e.subsumes(k) || e.replaces(k)) {
					return e;
				}
			}
		}
		return null;
	}

	public boolean additions = false;

	public void done() {
		additions = false;
	}

	public boolean additions() {
		return additions;
	}

	public boolean fresh(ApplicationKnowledge k) {
		if (ignore(k) == null) {
			return true;
		}
		return false;
	}

	// --------------------------------------------------------------------
	// -- removes the expired knowledge related to k
	// --------------------------------------------------------------------
	public synchronized void removeExpiredKnowledge(ApplicationKnowledge k) {
		ListIterator<ApplicationKnowledge> li = listIterator();
		while (li.hasNext()) {
			ApplicationKnowledge e = li.next();
			// Only entries related to k are checked, so other expired items stay until the
			// no-argument version runs.
			if (e.related(k)) {
				if (e.expired())
					li.remove();
			}
		}
	}

	public synchronized void removeExpiredKnowledge() {
		ListIterator<ApplicationKnowledge> li = listIterator();
		while (li.hasNext()) {
			ApplicationKnowledge e = li.next();
			if (e.expired()) {
				li.remove();
			}
		}
	}

	public void print() {
		for (ApplicationKnowledge k : this) {
			k.print();
		}
	}
}
