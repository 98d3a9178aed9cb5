package cf.sim.pn;

import java.util.LinkedList;

public class TokenList extends LinkedList<Token> {

	/**
	 * The tokens' node names, separated by blanks.
	 */
	@Override
	public String toString() {
		String r = "";
		for (Token t : this) r += (r.isEmpty() ? "" : " ") + t;
		return r;
	}
}
