/*
 * A bundle list in which findSeq returns the first bundle with that sequence number or null, and
 * realSize sums their sizes, giving 0.0 when the list is empty.
 */
package cf.sim.dtn;

import java.util.LinkedList;

public class BundleList extends LinkedList<Bundle> {
	
	public Bundle findSeq(int seq) {
		for (Bundle b : this) if (b.seq() == seq) return b;
		return null;
	}
	
	public void print() {
		for (Bundle b : this) b.print();
	}

	public double realSize() {
		double r = 0.0;
		for (Bundle b : this) r+= b.realSize();
		return r;
	}
	
}
