package api.app.net.framework;

import java.util.LinkedList;

/** A History is a list of occurrences (transition firings and token inputs).
	(hardly expected to be efficient!).
*/
public class History extends LinkedList<Occurrence> {
	public String logRepShort() {
		String r = "";
		for (Occurrence occ : this)
			r = r+occ.logRepShort()+" ";
		return r;
	}
	
	/** check for the specific occurrence */
	protected boolean contains(Occurrence occ) {
		for (Occurrence occ2 : this) {
			if (occ.equiv(occ2)) return true;			
		}
		return false;
	}
	
	/** check for a conflicting occurrence */
	protected Occurrence conflicting(History h) {
		for (Occurrence x : this)
			for (Occurrence y : h) {
				if (x.conflicting(y)) return x;
			}
		return null;
	}
	
	/** check that the history is contained in the given history */
	protected boolean subset(History h) {
		for (Occurrence occ : this) {
			if (!h.contains(occ)) return false;
		}
		return true;
	}
}
