/*
 * Records one entry of a token history: either the input of a token, with only the token set, or a
 * transition firing with its binding and time. Histories compare and conflict through these
 * entries.
 */
package api.app.net.framework;

/** firing of a transition or input of a token
*/
public class Occurrence {
	private Token token; // an input as a virtual transition
	private Transition trans;
	private Marking binding;
	protected double time; // time of occurrence

	public Occurrence(Token tk) {
		token = tk;
	}

	public Occurrence(Transition trans, Marking bind, double time) {
		this.trans = trans;
		binding = bind;
		this.time = time;
	}
	
	public boolean equiv(Occurrence occ) {
		if (token == null && occ.token != null) return false;
		else if (token != null && occ.token == null) return false;
		
		if (token != null) return token.equiv(occ.token);
		else return trans.equals(occ.trans) && time==occ.time;
	}
	
	/**
	 * Only two different firings can conflict, and only when their bindings share an equivalent
	 * token, meaning both consumed the same token. Token inputs never conflict.
	 */
	public boolean conflicting(Occurrence occ) {
		if (token != null) return false;
		else if (occ.token != null) return false;
		else if (equiv(occ)) return false;
		else
			return binding.intersect(occ.binding);
	}
	
	public String logRepShort() {
		if (token != null) return "["+token.place.name+"@"+token.creationTime()+"]";
		else return "["+trans.name+"@"+time+"]";
	}
}
