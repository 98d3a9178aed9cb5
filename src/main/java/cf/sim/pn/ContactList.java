/*
 * A list of contacts that prints each one in order.
 */
package cf.sim.pn;

import java.util.LinkedList;

public class ContactList extends LinkedList<Contact> {

	public void print() {
		for (Contact c : this) c.print();
	}
}
