/*
 * Identifies a simulated node by index and name, either bound to a SimNode, whose index and name
 * the public constructor copies, or free-standing through the package constructor with node null.
 * name() falls back to "a" plus the index when no name was given, so index 7 gives "a7", and the
 * log and print methods use that derived name.
 */
package cf.sim.dtn;

import cf.sim.SimEngine;
import cf.sim.SimNode;
import cf.sim.SimWorld;
import cf.util.Log;

public class Address {

	private SimNode node;
	private int index;
	private String name;
	
	public Address(SimNode node) {
		this.node = node;
		this.index = node.index();
		this.name = node.name();
	}

	Address(int index, String name) {
		this.node = null;
		this.index = index;
		this.name = name;
	}

	public int index() {
		return index;
	}

	public String name() {
		if (name == null) return "a" + index;
		return name;
	}

	public String logRepShort() {
		return Log.getClassName(this) + "(" + name() + ")";
	}

	public String logRepLong() {
		return logRepShort();
	}
	
	public SimNode node() {
		return node;
	}
	
	public void print() {
		SimEngine.rep.println("Address " + logRepShort());
		SimEngine.rep.begin();
		SimEngine.rep.println("Bound To: " + (node == null ? "none" : node.logRepShort()));
		SimEngine.rep.end();
	}

	public static void printAll(SimWorld n) {
		for (Address a : n.allAddr()) {
			SimEngine.rep.println("");
			a.print();
		}
	}
	
}
