package cf.common;

import cf.api.ApplicationKnowledge;
import cf.util.Dist;
import cf.util.Log;

import java.io.Serializable;

/**
 * Knowledge handling for one node. Registers itself with the world at construction and uses either
 * a private knowledge base or the world's shared one.
 */
public abstract class KnowledgeManager implements Serializable {
	public static Dist dist;
	public Node node; // for convenience; node() gives the same node
	protected World world;
	protected KnowledgeBase kb;
	protected int directUpdates;    // keep track of the # of direct updates
	protected int indirectUpdates;  // keep track of the # of indirect updates through gossip

	public KnowledgeManager (World world, Node node) {
		this.node = node;
		this.world = world;
		world.allKM().add(this);
		// With a shared base, kb stays null, so access always goes through kb().
		if (!Param.SharedKnowledgeBase) {
		    kb = new KnowledgeBase();
		}
	 }

	public synchronized KnowledgeBase kb() {
		if (Param.SharedKnowledgeBase)
			return world.kb_shared();
		else
			return kb;
	}

	// ----------------------------------------------------------------------
	// -- print info about this KnowledgeManager
	// ----------------------------------------------------------------------
	public String logRepShort() {
		return Log.getClassName(this) + "(" + node().name() + ")";
	}

	public String logRepLong() {
		return logRepShort();
	}

	public Node node() {
		return node.node();
	}

	public void log(int level, String msg) {
		node().log(level, logRepShort() + " > " + msg);
	}

	public abstract void initialize();

	public abstract void manageKnowledge(ApplicationKnowledge k);

	/*
	 * ==========================================================================
	 * -- application specific handling of knowledge updates
	 * -- return true to update this knowledge item regardless of whether it is already in the knowledge base
	 * -- return false otherwise, letting the application manage the knowledge base directly
	 * ==========================================================================
	 */
	public abstract boolean handleKnowledgeUpdate(Node sender, ApplicationKnowledge k);

	public abstract void print();

	public static void printAll(World world) {
		for (KnowledgeManager km : world.allKM()) {
			Engine.rep.println("");
			km.print();
		}

	}

	/**
	 * Returns the sum of knowledge base sizes over all managers.
	 */
	public static int totKnowledgeItems(World world) { 
		int r = 0;
		for (KnowledgeManager km : world.allKM()) {
			r += km.kb().size();
		}
		return r;
	}

	public static int totDirectUpdates(World world) {
		int r = 0;
		for (KnowledgeManager km : world.allKM()) {
			r += km.directUpdates;
		}
		return r;
	}

	public static int totIndirectUpdates(World world) {
		int r = 0;
		for (KnowledgeManager km : world.allKM()) {
			r += km.indirectUpdates;
		}
		return r;
	}

	// ----------------------------------------------------------------------
	// -- KnowledgeManager instantly receives knowledge updates --
	// ----------------------------------------------------------------------
	public boolean requestUpdate(ApplicationKnowledge k) {
		log(2, "requesting direct knowledge update: " + k.logRepShort());
		// Knowledge that is subsumed or replaced by an existing entry is not stored and not
		// counted, and the method returns false.
		if (fresh(k)) {
			update(k);
			directUpdates++;
			// Stamped after update() has stored k, so the engine id is set on the object already
			// in the base.
			k.engineId = world.myEngineId(); // setting the update from my engine

			// --------------------------------------------------------------------
			// -- manageKnowledge checks for conflicts and possibly initiates application specific knowledge management tasks
			// -- MUST be executed after the knowledge base update at this node
			// --------------------------------------------------------------------
			manageKnowledge(k);

			return true;
		}
		return false;
	}

	protected void update(ApplicationKnowledge k) {
		String info = "";

		// This node is always marked aware of the knowledge it stores.
		k.aware.set(node().index()); // make sure my index is also contained in the bit set
		// --------------------------------------------------------------------
		// -- awareness is in terms of engine instances - not node instances
		// --------------------------------------------------------------------
		if (Param.UseRealNetwork) {
			// In real network mode awareness is tracked per engine as well.
			k.aware_engine().add(world.myEngineId());
			if (Param.LogAwareness)
				info = " - engine awareness set: " + k.aware_engine().toString();
		}

		kb().update(k);
		log(1, "update knowledge: " + k.logRepShort() + info);
		
		// Delay until expiry. For example, expiring at 30.0 at time 25.0 gives 5.0. An infinite
		// expirationTime gives an infinite delay and no expiry event.
		double expiration = k.expirationTime() - Engine.time();
		if (expiration != Double.POSITIVE_INFINITY) {
			node().postEvent(new KnowledgeExpiredEvent(k.expirationTime() - Engine.time(), this, k));
		}
	}

	protected void handleExpiredKnowledge(ApplicationKnowledge k) {
		// Only expired related entries are removed, so a newer replacement that has not expired
		// survives.
		kb().removeExpiredKnowledge(k);
		log(1, "discard knowledge (expired): " + k.logRepShort());
	}

	protected void removeExpiredKnowledge() {
		kb().removeExpiredKnowledge();
	}

	protected boolean fresh(ApplicationKnowledge k) {
		return kb().fresh(k);
	}

	/**
	 * Fires at the expiry time. It first clears the knowledge base, then notifies the node.
	 */
	protected class KnowledgeExpiredEvent extends Event {
		KnowledgeManager km;
		ApplicationKnowledge k;

		KnowledgeExpiredEvent(double delay, KnowledgeManager km, ApplicationKnowledge k) {
			super(delay);
			this.km = km;
			this.k = k;
		}

		public void handle() {
			km.handleExpiredKnowledge(k);
			node().handleKnowledgeExpired(k);
		}
	}
}
