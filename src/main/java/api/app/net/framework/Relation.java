/*
 * A binary relation over net elements, stored in a size-by-size bitset that is fixed when it is
 * built. It offers a transitive closure, each element's predecessors, and the maximal elements of
 * a Set.
 */
package api.app.net.framework;

import java.util.BitSet;

/** A Relation is a binary relation on net elements, stored as a bitset.
*/
public class Relation {
	Net net;
	int size;
	/**
	 * The pair (x,y) is stored at bit y*size+x; with size 3, the pair (2,1) is bit 5. Indexes at
	 * or above size are ignored by add and read as absent.
	 */
	BitSet bs;
	
	Relation(Net net) {
		this.net = net;
		size = net.numElements();
		bs = new BitSet(size*size);
	}
	
	boolean contains(int x, int y) {
		if (x < size && y < size)
			return bs.get(y*size+x);
		else
			return false;
	}
	boolean contains(NetElement x, NetElement y) {
		return contains(x.index,y.index);
	}
	void add(int x, int y) {
		if (x < size && y < size)
			bs.set(y*size+x);
		else return;
	}
	void add(NetElement x, NetElement y) {
		add(x.index,y.index);
	}
	
	/**
	 * Warshall's method: after the copy, each intermediate k adds (i,j) whenever (i,k) and (k,j)
	 * are present, so chains of any length become direct pairs.
	 */
	Relation transitiveClosure() {
		Relation path = new Relation(net);
		for (int i = 0; i < size; i++)
			for (int j = 0; j < size; j++)
				if (contains(i,j)) path.add(i,j);
			
		for (int k = 0; k < size; k++) 
			for (int i = 0; i < size; i++)
				if (path.contains(i,k))
					for (int j = 0; j < size; j++)
						if (path.contains(k,j))
							path.add(i,j);
		return path;
	}
	
	Set cone(NetElement x) {
		Set c = new Set(net);
		for (int i = 0; i < size; i++)
			if (contains(i,x.index)) c.add(i);
		return c;
	}
	
	/**
	 * x is maximal in s when it is in s and has no pair (x,i) with i in s; a pair (x,x) makes x
	 * not maximal.
	 */
	boolean max(int x, Set s) {
		if (!s.contains(x)) return false;
		for (int i = 0; i < size; i++) 
			if (s.contains(i)) {
				if (contains(x,i)) return false;
			}
		return true;
	}
	
	Set max(Set s) {
		Set c = new Set(net);
		for (int i = 0; i < size; i++) {
			if (s.contains(i) && max(i,s))
				c.add(i);
		}
		return c;
	}

	String logRepShort() {
		String r = "{ ";
		for (int i = 0; i < size; i++)
			for (int j = 0; j < size; j++)
				if (contains(i,j)) {
					r = r + "("+net.getElement(i).name+","+net.getElement(j).name+") ";
				}
		r = r+"}";
		return r;
	}
}
