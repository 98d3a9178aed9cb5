package cf.sim.pn;

import cf.common.Event;
import cf.sim.SimEngine;
import cf.sim.SimNode;
import cf.util.Log;

import java.util.ListIterator;

/**
 * Petri net place holding per-node tokens. Changes are staged in a working marking and only become
 * visible through commit().
 */
public class Place {
    private int index;    // Unique numeric index.
    private String name;  // Name of place (may be null for unnamed places).

    private PlaceDist dist;  // Place type (distribution).
    private double delay;    // Amount of time tokens must live before being available.

    /**
     * Readers (marking, isEmpty, contains, printing) see the committed marking. The uncommitted
     * one is the working copy between begin() and commit(), and it is null until the first
     * begin().
     */
    private TokenList committedMarking;
    private TokenList uncommittedMarking;

    public TokenList marking() { return committedMarking; }

    public Place(SimMobility sm, int index, String name, PlaceDist dist, double delay) {
        this.sm = sm; this.index = index; this.name = name;
        committedMarking = new TokenList();
        this.dist = dist; this.delay = delay;
    }

	public boolean isEmpty() { return committedMarking.isEmpty(); }

	public boolean contains(SimNode n) {
		for (Token t : committedMarking) {
			if (t.node() == n) return true;
		}
        return false;
	}

    /** Called at beginning of propagating a change. */
    public void begin() {
        // Copies the token list, not the tokens, so adds and removes leave the committed marking
        // untouched until commit().
        uncommittedMarking = new TokenList();
        for (Token t : committedMarking) uncommittedMarking.add(t);
    }

    /** Called at end of propagating a change -- commit the new marking. */
    public void commit() {
        committedMarking = uncommittedMarking;
    }

	/**
	 * Reads the working copy, so begin() must come first.
	 */
	public boolean available(SimNode n) {
		for (Token t : uncommittedMarking) {
			if (t.available() && t.node() == n) return true;
		}
		return false;
	}
	
	public void add(SimNode n) {
        // Det waits exactly delay; Exp samples a delay with that mean; any other kind waits 0.
        double actualDelay = 0.0;
        switch (dist) {
            case Det:
                actualDelay = delay;
                break;
            case Exp:
                actualDelay = SimEngine.dist.sampleExpWithMean(delay);
                break;
            default:
                break;
        }
        uncommittedMarking.add(new Token(actualDelay,n));
        // Posted with the same delay as the token, so the mobility model is told when it can fire
        // again.
        SimEngine.add(new TokenAvailableEvent(actualDelay,this,n));
	}

	public boolean remove(SimNode n) {
		ListIterator<Token> li = uncommittedMarking.listIterator();
		while (li.hasNext()) {
			Token t = li.next();
			// Takes only the first available token of n; tokens of n not yet available stay.
			if (t.available() && t.node() == n) { li.remove(); return true; }
		}
		return false;
	}

	private class TokenAvailableEvent extends Event {
		Place p;
		SimNode n;
		TokenAvailableEvent(double delay, Place p, SimNode n) {
			super(delay);
			this.p = p; this.n = n;
		}
		public void handle() {
            Place.this.handleTokenAvailable(p,n);
        }
	}

    private SimMobility sm;  // Our simulated mobility component.

	private void handleTokenAvailable(Place p, SimNode n) {
        sm.handleTokenAvailable(p,n);
		// notify SimMobility
	}

	/** Returns the place's name (or number, if name is null). */
	public String name() {
        // An unnamed place with index 3 is named "3".
        if (name == null) return ("" + index);
        return name;
    }

    /** Logging: Short description of self. */
    public String logRepShort() {
        // Format: P(<name>)
        return ("P(" + name() + ")");
    }

    /** Logging: Long description of self. */
    public String logRepLong() { return logRepShort(); } 

	/** Return marking list as string. */
	public String markingToString() {
		return name() + "[" + committedMarking.toString() + "]";
	}	

    public void print() {
        SimEngine.rep.println("Place " + logRepShort());
        SimEngine.rep.begin();  
        SimEngine.rep.println("Delay: " + Log.precision(2,delay));
        SimEngine.rep.println("Marking: " + (isEmpty() ? "" : markingToString()));
        SimEngine.rep.end();
    }
}
