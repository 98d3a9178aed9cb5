package api.app.oldnet;

import java.util.LinkedList;

/** A list of bindings (markings). */
class MarkingList extends LinkedList<Marking> {
	MarkingList() { }

	/** one binding for each token of m, holding that token alone */
	MarkingList(Marking m) {
		for (Token tk : m) {
			Marking b = new Marking();
			b.add(tk);
			add(b);
		}
	}

	/** each binding extended by each token of m; a token already in the binding does not
		extend it */
	MarkingList crossProduct(Marking m) {
		MarkingList r = new MarkingList();
		for (Marking b : this) {
			for (Token tk : m) {
				Marking c = new Marking();
				c.addAll(b);
				if (c.add(tk)) r.add(c);
			}
		}
		return r;
	}
}
