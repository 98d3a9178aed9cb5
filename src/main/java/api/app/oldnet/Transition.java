/*
 * Net transition with input and output places, a firing delay and counters. A binding holds one
 * token per input place, taken from the net's marking by selectBinding or bindings. fire checks
 * the binding with enabled and posts the tokens that execute returns as knowledge. Constructing a
 * transition registers it with the net.
 */
package api.app.oldnet;

class Transition {

	Net net;
	String name;
	PlaceList preset;
	PlaceList postset;
	double mindelay=10.0;
	double maxdelay=10.0;
	/**
	 * Starts at the midpoint of the default bounds, which is 10.
	 */
	double delay=(mindelay+maxdelay)/2;
	int firings=0;
	int conflicts=0;

	Transition(Net net, String name) {
		this.net = net;
		this.name = name;
		preset = new PlaceList();
		postset = new PlaceList();
		net.allTransitions.add(this);
	}

	void setDelayBounds(double dmin, double dmax) {
		mindelay=dmin;
		maxdelay=dmax;
		delay=(mindelay+maxdelay)/2;
	}

	/**
	 * Clamps into the bounds: with bounds 5 and 15, a value of 20 becomes 15 and 3 becomes 5.
	 */
	void setDelay(double d) {
		if(d<mindelay) {
			delay=mindelay;
		} else if(d>maxdelay) {
			delay=maxdelay;
		} else {
			delay=d;
		}
	}

	void addInput(Place p) {
		preset.add(p);
	}

	void addOutput(Place p) {
		postset.add(p);
	}

	public boolean equals(Object t) {
		Transition other = (Transition) t;
		return(name.equals(other.name));
	}

	Marking selectBinding() {
		Marking m=new Marking();
	    for(Place p: preset) {
		Token k=net.marking.selectToken(p);
		// An empty input place means there is no binding at all.
		if(k==null) { return(null); }
		m.add(k);
	    }
	    return(m);
	}	

	MarkingList bindings() {
		MarkingList ml=null;
	    for(Place p: preset) {		
		Marking pm=net.marking.project(p);
		// An empty place yields an empty list, so no cross product is built for a place set that
		// cannot fire.
		if(pm.isEmpty()) { ml=null; break; }
		if(ml==null) { ml=new MarkingList(pm); } else {
		    ml=ml.crossProduct(pm); }
	    }
	    if(ml==null) { ml=new MarkingList(); }
	    return(ml);
	}

	boolean enabled(Marking b) {
	    for(Token tok: b) {
		// A binding stays valid only while every one of its tokens is still in the net's marking.
		if(!net.marking.contains(tok)) return(false);
	    }
	    return(true);
	}

	Marking execute(Marking b) {
		Marking m=new Marking();
	    for(Place p: postset) {
		Token tok=new Token(net,p);
		m.add(tok);
	    }
	    return m;
	}

	boolean fire(Marking b) {
	    if(enabled(b)) {
		net.log("firing transition " + name + " with binding " +
				 b.logRepLong());
			for(Token tok: execute(b)) {
				net.log("new token " + tok.logRepLong());
				net.postKnowledge(tok);
			}
			// Only successful firings are counted.
			firings++;
			return(true);
		}
		return(false);
	}
}
