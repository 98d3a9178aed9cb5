package api.app.net.framework;

import api.Dist;

/** Transition within a local workflow net. A transition represents the action of a code component
	in a cyber application.
*/
public abstract class Transition extends NetElement {
	// the pre/postset include only local links between places
	protected PlaceList preset;
	protected PlaceList postset;
	
	private double mindelay = 0.5;
	private double maxdelay = 2.0;

	protected int firings = 0; // number of firings

	/** constructor */
	protected Transition(Net net, String name) {
		super(net,name);
		preset = new PlaceList();
		postset = new PlaceList();
		// Every transition registers itself with its net, so checkTransitions in NetApp examines
		// it.
		net.allTransitions.add(this);
	}
	
	public void setDelayBounds(double dmin, double dmax) {
		mindelay = dmin;
		maxdelay = dmax;
	}

	/** add local output and input places */
	public void addInput(Place p) {
        preset.add(p);
    }
    public void addOutput(Place p) {
        postset.add(p);
    }
    
    public boolean equals(Object t) {
    	// Transitions are equal by name alone. A non-Transition argument makes the cast throw.
    	Transition other = (Transition)t;
    	return name.equals(other.name);
    }
    public String name() {return name;}

	/** return all behavior relevant bindings, assuming any token can stand for any other
		of the same type; simply take the components and form their cross product.
		A transition is enabled if at least one binding is present.
	
		Note that this marking may be inconsistent because there could be a set of concurrent
		bindings (slices). But assume this set is empty.
	
		If the Transition takes longer to execute, additional information to distinguish
		different instantiations is needed.
	*/
	public MarkingList bindings() {
		MarkingList ml = null;
		for (Place p : preset) {
			Marking pm = net.marking.project(p);
			// Any empty input place gives no bindings at all. An empty preset also gives an empty
			// list.
			if (pm.isEmpty()) {ml = null; break;} // input places are not marked
			if (ml == null) ml = new MarkingList(pm);
			else
				ml = ml.crossProduct(pm);
		}
		if (ml == null) ml = new MarkingList();
		return ml;
	}

	/** checks if the same token are actually still present on the marking: assume that any token can
		refer to any representative of its type in the marking
	*/
	public boolean enabled(Marking b) {
		for (Token tok : b) {
			// Presence is checked by equiv against the current marking. An empty binding is always
			// enabled.
			if (!net.marking.contains(tok)) return false;
		}
		return true;
	}

	/** action code for the current binding; variable binding changes */
	public abstract Marking execute(Marking binding);
	
	/** this method can also be overridden */
	public boolean fire(Marking b) {
		if (enabled(b)) {
			net.log("firing transition "+name+" with binding "+b.logRepLong());

			// combine the histories in the binding to a new history
			History h = new History();
			for (Token tok : b) {
				// The new history combines the histories of all binding tokens, followed by this
				// firing at the current net time.
				h.addAll(tok.history);
			}
			// add this firing to the history 
			h.add(new Occurrence(this,b,net.time()));
			
			for (Token tok : execute(b)) {
				// Tokens that already have a history keep it unchanged.
				if (tok.history == null) {
					History hc = (History)h.clone();
					hc.add(new Occurrence(tok));
					tok.history = hc;
				}
				net.log("new token "+tok.logRepLong());
				net.postKnowledge(tok);
			}
			firings++;
			schedule(b); // always schedule the next activity
			return true;
		}
		else return false;
	}
	public void schedule(Marking b) {
		// Uses the delays set by setDelayBounds, 0.5 to 2.0 by default.
		net.postEvent(new FiringEvent(net,Dist.dist.sampleUniform(mindelay,maxdelay),this,b));
	}}
