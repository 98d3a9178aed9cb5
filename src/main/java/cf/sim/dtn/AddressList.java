/*
 * An address list whose contains compares by reference rather than equals; toString joins short
 * log forms with ", " and returns null when the list is empty.
 */
package cf.sim.dtn;

import java.util.LinkedList;

public class AddressList extends LinkedList<Address> {

	public boolean contains(Address addr) {
		for (Address a : this) {
			if (a == addr) return true;
		}
		return false;
	}
	
	@Override
	public String toString() {
		String r = null;
		for (Address a : this) {
			if (r == null) r = "";
			else r += ", ";
			r+= a.logRepShort();
		}
		return r;
	}

}
