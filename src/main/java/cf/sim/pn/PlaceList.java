/*
 * Lists the places of a Petri net and renders their markings and names as text for logs and
 * reports.
 */
package cf.sim.pn;

import cf.sim.SimEngine;

import java.util.LinkedList;

public class PlaceList extends LinkedList<Place> {

	/**
	 * The places that hold tokens, as name[tokens], separated by blanks.
	 */
	public String markingToString() {
		String r = "";
		for (Place p : this) {
			// Empty places are skipped, and a blank goes only between entries, so no place with
			// tokens gives "".
			if (!p.isEmpty()) r += (r.isEmpty() ? "" : " ") + p.markingToString();
		}
		return r;
	}

	public void print(boolean verbose) {
		for (Place p : this) {
			// Verbose mode prints each place in full; otherwise it prints only its short name.
			if (verbose) p.print();
			else SimEngine.rep.println(p.logRepShort());
		}
	}

	@Override
	public String toString() {
		String r = "";
		for (Place p : this) r += (r.isEmpty() ? "" : ", ") + p.logRepShort();
		return r;
	}
}
