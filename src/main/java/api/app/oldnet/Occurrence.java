package api.app.oldnet;

/** A firing of a transition with a binding at a time. */
class Occurrence {
	Transition trans;
	Marking binding;
	double time;

	Occurrence(Transition trans, Marking binding, double time) {
		this.trans = trans;
		this.binding = binding;
		this.time = time;
	}

	/** the same firing: the same transition (by name) at the same time */
	boolean equiv(Occurrence occ) {
		return trans.equals(occ.trans) && time == occ.time;
	}
}
