/*
 * A set of net element indexes kept in a bitset. Its size is taken from the net when the set is
 * built, and complement and subset depend on that size.
 */
package api.app.net.framework;

import java.util.BitSet;

/** A Set is a simple bitset implementation over net elements.
*/
public class Set {
	Net net;
	int size;
	BitSet bs;
	
	Set(Net net) {
		this.net = net;
		size = net.numElements();
		bs = new BitSet(size);
	}
	
	Set(Set s) {
		this(s.net);
		union(s);
	}
	
	boolean contains(int x) {
		return bs.get(x);
	}
	boolean contains(NetElement x) {
		return contains(x.index);
	}
	void add(int x) {
		bs.set(x);
	}
	void add(NetElement x) {
		add(x.index);
	}
	void union(Set s) {
		bs.or(s.bs);
	}  
	void intersection(Set s) {
		bs.and(s.bs);
	}
	/**
	 * Flips only bits 0 to size-1, so indexes at or above size stay unset.
	 */
	void complement() {
		bs.flip(0,size);
	}
	boolean isEmpty() {
		return bs.isEmpty();
	}
	/**
	 * Tests whether this set is contained in s by checking that this set intersected with the
	 * complement of s is empty; copies keep both operands unchanged.
	 */
	boolean subset(Set s) {
		Set sc = new Set(s);
		sc.complement();
		Set inter = new Set(this);
		inter.intersection(sc);
		return inter.isEmpty();
	}
	String logRepShort() {
		String r = "{ ";
		for (int i = 0; i < size; i++)
			if (contains(i)) {
				r = r + net.getElement(i).name+" ";
			}
		r = r+"}";
		return r;
	}
}
