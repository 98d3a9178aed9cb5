package api.app.net.framework;

import api.Dist;

import java.util.LinkedList;

/** A list of bindings (markings).
*/
public class MarkingList extends LinkedList<Marking> {
	public MarkingList() {}

	/** one binding for each token of m, holding that token alone */
	public MarkingList(Marking m) {
		for (Token tk : m) {
			Marking b = new Marking();
			b.add(tk);
			add(b);
		}
	}

	/** each binding of this list extended by each token of m; a token already in the binding
		does not extend it */
	public MarkingList crossProduct(Marking m) {
		MarkingList r = new MarkingList();
		for (Marking b : this)
			for (Token tk : m) {
				Marking c = new Marking();
				c.addAll(b);
				if (c.add(tk)) r.add(c);
			}
		return r;
	}

	/** removes and returns a binding drawn at random; the list must not be empty */
	public Marking removeRandom() {
		return remove(Dist.dist.sampleUniform(0,size()));
	}
}
