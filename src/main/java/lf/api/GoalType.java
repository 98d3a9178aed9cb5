package lf.api;

/**
 * Kinds of goals. A goal built without a type gets the one its functor names (move gives Move);
 * other functors give Other.
 */
public enum GoalType {
	Move, Interest, Takesnapshot, Snapshot, Deliver, Trigger, Adjacent, Other;

	public static GoalType of(String functor) {
		for (GoalType t : values()) {
			if (t.name().equalsIgnoreCase(functor)) {
				return t;
			}
		}
		return Other;
	}
}
