package api.app.net.framework;

import api.ApplicationKnowledge;
import api.CyberApplication;

/** A Token is an abstraction of a variable, so the only obvious property it should carry
	is a type designation (and maybe a creation timestamp). 
*/
public class Token extends ApplicationKnowledge {
	protected Net net;
	protected Place place;
		
	/** this should reflect the history annotations of the netstate representation */
	public History history;
	
	/** the round number for P-unity into which this token asserts */
	protected int round = 0;
	
	/** the set of nodes for P-unity into which this token asserts */
	protected double universe = 0;
	
	/** constructor */
	public Token(CyberApplication creator, Place place,int round, double universe) {
		super(creator);
		net = place.net;
		this.place = place;
		this.round = round;
		this.universe = universe;
		history = null;
	}
	
	public Place place() {return place;}
	public int round() { return round; }
	public double universe() { return universe; }
	public void setPlace(Place place) {this.place = place;}
	public void incRound() {
		round++;
		// Starting a new round discards the history and leaves it empty rather than null.
		history = new History();
	}
	
	public boolean related(ApplicationKnowledge k) {
		return getClass() == k.getClass();
	}
	
	public boolean subsumes(ApplicationKnowledge k) {
		// Only creation time and place are compared. Round, universe and history are ignored.
		return (k.creationTime() == creationTime()) && place.equals(((Token)k).place);
	}
	
	public boolean equiv(ApplicationKnowledge k) {
		// Requires the same runtime class and subsumption in both directions.
		return related(k) && subsumes(k) && k.subsumes(this);
	}

	/** a token replaces tokens stuck in the past or conflicting alternatives */
	public boolean replaces(ApplicationKnowledge k) {
		return replacesPast(k) || replacesAlternative(k);
	}
	
	/** only replace tokens which are stuck in the past and have a smaller history */
	public boolean replacesPast(ApplicationKnowledge k) {
		Token other = (Token)k;
		// A token from an earlier round is always replaced. A later round is never replaced.
		if (other.round < round) return true;
		else if (other.round > round) return false;
		else if (other.universe != universe) return false;
		else {
			// Within the same round and universe, the other token is replaced only if its history
			// is strictly shorter and contained in this history. Both histories must be non-null.
			return (other.history.size() < history.size() && other.history.subset(history));
		}
	}
	
	/** replace a token with another from the same round and universe. */
	public boolean replacesAlternative(ApplicationKnowledge k) {
		Token other = (Token)k;
		
		// check universe
		if (other.universe != universe) {
			// A token with the smaller universe replaces one with a larger universe, regardless of
			// round.
			return universe < other.universe;
		}

		// check round number
		else if (other.round != round) 
			return false;
			
		// don't replace tokens that violate an assumption
		else if (violation(k))
			return false;
		
		// within the input place we can be more liberal
		else if (place.equals(net.I) && other.place.equals(net.I)) {
			// At the input place the older token wins.
			return creationTime() < other.creationTime();
		}
		// replace token with conflicting token which was created in the past
		else {
			Occurrence occ = history.conflicting(other.history);
			Occurrence otherocc = other.history.conflicting(history);
			// Both histories must hold a conflicting firing. The side whose conflicting firing
			// happened earlier wins.
			if (occ != null && otherocc != null) {
				return occ.time < otherocc.time;
			}
			else
				return false;
		}
		
	}
	
	/** check whether this rule violates any assumption of the knowledge base */
	public boolean violation(ApplicationKnowledge k) {
		// The default reports no violation, so this check never blocks a replacement unless a
		// subclass overrides it.
		return false;
	}
	
	public String logRepShort() {
		// Needs a non-null history.
		return place.name+"["+creationTime()+","+round+","+universe+"]"+"["+history.logRepShort()+"]";
	}
	public String logRepLong() {
		return super.logRepLong()+" Place: "+place.name+" Round: "+round+" Universe: "+universe;
	}
	
	public Token copyAt(Place newPlace) {
		return new Token(net,newPlace,round,universe);
	}
}
