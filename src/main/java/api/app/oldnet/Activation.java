package api.app.oldnet;

import java.util.LinkedList;

public class Activation extends LinkedList<Occurrence> {

	/**
	 * Matches by equiv, not by identity, so separate but equivalent occurrences count as present.
	 */
	public boolean contains(Occurrence occ) {
	    for(Occurrence thisocc: this) {
			if(thisocc.equiv(occ)) return true;
	    }
	    return false;
	}

	public boolean intersect(Activation act) {
	    for(Occurrence occ: this) {
		if(act.contains(occ)) return true;
	    }
	    return false;
	}

	/**
	 * Returns the shared occurrence with the greatest time, or null when none is shared.
	 */
	public Occurrence lastCommon(Activation act) {
		Occurrence r=null;
	    for(Occurrence occ: this) {
		if(act.contains(occ)) {
		    if(r==null) { r=occ; continue; }
   		    if(occ.time>r.time) r=occ;
		}
	    }
	    return r;
	}

	/**
	 * Returns the transition of the earliest occurrence after tok's creation time, or null if
	 * there is none. The occurrence that made tok has its creation time and is not counted.
	 */
	public Transition earliestTrans(Token tok) {
		Occurrence r=null;
	    for(Occurrence occ: this) {
		if(occ.time>tok.creationTime()) {
		    if(r==null) { r=occ; continue; }
   		    if(occ.time<r.time) r=occ;
		}
	    }
	    if(r==null) { return null; }
	    return r.trans;
	}

	/**
	 * Keeps the list free of equivalent entries and returns false for a duplicate.
	 */
	public boolean add(Occurrence occ) {
		if(!contains(occ)) {
		    return super.add(occ);
		}
		return false;
	}

	public void add(ElephantToken tok) {
	    for(Occurrence occ: tok.tcone) {
		add(occ);
	    }
	}

	/**
	 * Every token in m must be an ElephantToken, or the cast throws.
	 */
	public void addAll(Marking m) {
	    for(Token tk: m) {
		add((ElephantToken) tk);
	    }
	}

	/**
	 * An empty activation logs as "null".
	 */
	public String logRepLong() {
		String r=null;
	    for(Occurrence occ: this) {
		if(r==null) { r=""; } else { r+=" "; }
	        r+=occ.trans.name + "[" + occ.time + "]";
	    }
	    if(r==null) r="null";
	    return r;
	}
}
