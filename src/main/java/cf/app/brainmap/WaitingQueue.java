package cf.app.brainmap;

import java.util.HashSet;
import java.util.Hashtable;

/**
 * Pairs the items added here with the items of the linked queue by id. An item whose partner
 * waits there meets it (onMet); else, when history is kept and its id has met before, it passes
 * at once (onHistory); else it waits here, a newer item replacing one with the same id.
 */
public class WaitingQueue {
	private final String name;
	private final boolean history;
	private final Hashtable<String, Waitable> waiting = new Hashtable<String, Waitable>();
	private final HashSet<String> met = new HashSet<String>();
	private WaitingQueue other;
	private WaitingQueueListener listener;

	public WaitingQueue(String name, boolean history) {
		this.name = name;
		this.history = history;
	}

	public void setWaitingQueue(WaitingQueue other) {
		this.other = other;
	}

	public void setWaitingQueueListener(WaitingQueueListener listener) {
		this.listener = listener;
	}

	public void add(Waitable w) {
		Waitable partner = other.waiting.remove(w.id());
		if (null != partner) {
			remember(w.id());
			other.remember(w.id());
			listener.onMet(w, partner);
		} else if (met.contains(w.id())) {
			listener.onHistory(w);
		} else {
			waiting.put(w.id(), w);
		}
	}

	private void remember(String id) {
		if (history) {
			met.add(id);
		}
	}

	@Override
	public String toString() {
		return name + " waiting " + waiting.keySet();
	}
}
