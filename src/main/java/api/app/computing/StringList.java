/*
 * A linked list of names used as an ordered set: addOnce skips duplicates and reports whether
 * anything was added, and sublist and equal compare contents regardless of order.
 */
package api.app.computing;

import java.util.LinkedList;

class StringList extends LinkedList<String> {
	public StringList copy()  {
		StringList l = new StringList();
		for ( String n : this )  {
			l.add(n);
		}
		return l;
	}
	public String toString()  {
		// Starting from null means an empty list prints as null rather than an empty string.
		String r = null;
		for ( String pn : this )  {
			if ( r == null ) r = ""; else r = r + ", ";
			r = r + pn;
		}
		return r;
	}
	public boolean addOnce(String s) {
		if ( contains(s) ) return false;
		add(s);
		return true;
	}
	public boolean addOnce(StringList l)  {
		boolean changed = false;
		for ( String s : l )  {
			if ( addOnce(s) ) changed = true;
		}
		return changed;
	}
	public boolean sublist(StringList l)  {
		for ( String n : this )  {
			if ( ! l.contains(n) ) return false;
		}
		return true;
	}
	public boolean equal(StringList l)  {
		return sublist(l) && l.sublist(this);
	}
}
