/*
 * Holds transitions and shows them: print writes each one to the engine report, and toString joins
 * their short forms with commas.
 */
package cf.sim.pn;

import cf.sim.SimEngine;

import java.util.LinkedList;

public class TransitionList extends LinkedList<Transition> {

	public void print(boolean verbose) {
		for (Transition t : this) {
			if (verbose) t.print();
			else SimEngine.rep.println(t.logRepShort());
		}
	}

	@Override
	public String toString() {
		String r = "";
		for (Transition t : this) r += (r.isEmpty() ? "" : ", ") + t.logRepShort();
		return r;
	}
}
