/*
 * A shared map session, known by a random id, tracking the ids of its engines; clones get their
 * own engine set.
 */
package cf.app.brainmap;

import cf.util.Dist;

import java.io.Serializable;
import java.util.HashSet;

/**
 * A shared map: its id, its title and the engines taking part.
 */
public class Session implements Serializable, Cloneable {
	private static final long serialVersionUID = 1L;
	public String id;
	public String title;
	public HashSet<Long> engines = new HashSet<Long>();

	public Session(String title) {
		// The id is a random long written in decimal, so it can be negative, and no check against
		// other ids is made.
		this.id = Long.toString(Dist.dist.rand().nextLong());
		this.title = title;
	}

	public void addEngine(long engineId) {
		engines.add(engineId);
	}

	public void removeEngine(long engineId) {
		engines.remove(engineId);
	}

	public void removeAllEngines() {
		engines.clear();
	}

	public int size() {
		return engines.size();
	}

	/** A copy with its own set of engines. */
	@SuppressWarnings("unchecked")
	@Override
	public Session clone() {
		try {
			Session s = (Session) super.clone();
			// super.clone copies fields shallowly, so without this the copy and the original would
			// share one engine set.
			s.engines = (HashSet<Long>) engines.clone();
			return s;
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}

	@Override
	public String toString() {
		// For example "Plan (3)" for a session with three engines.
		return title + " (" + size() + ")";
	}
}
