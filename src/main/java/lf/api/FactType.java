package lf.api;

/**
 * Kinds of facts. A fact built without a type gets the one its functor names (position gives
 * Position); other functors give Other.
 */
public enum FactType {
	Position, Motion, Snapshot, Result, Deliver, Trigger, Adjacent, Other;

	public static FactType of(String functor) {
		for (FactType t : values()) {
			if (t.name().equalsIgnoreCase(functor)) {
				return t;
			}
		}
		return Other;
	}
}
