/*
 * A list of sync groups that prints each one in order.
 */
package cf.sim.pn;

import java.util.LinkedList;

class SyncGroupList extends LinkedList<SyncGroup> {

	public void print() {
		for (SyncGroup s : this) s.print();
	}
}
