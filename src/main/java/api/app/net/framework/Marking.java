package api.app.net.framework;

import api.ApplicationKnowledge;
import api.Dist;
import api.KnowledgeBase;

import java.util.LinkedList;

/** A Marking is an abstraction of the netstate representation of marked 
	memory, comprising a collection of Tokens.
	
	A binding is simply a marking.
*/
public class Marking extends LinkedList<Token> {
	
	public Marking() {}
	/**
	 * Keeps only the Token entries of the knowledge base and drops other knowledge.
	 */
	public Marking(KnowledgeBase kb) {
		for (ApplicationKnowledge k : kb) {
			if (k instanceof Token) super.add((Token)k);
		}
	}
	
	public boolean contains(Token tok) {
		for (Token tk : this) {
			if (tk.equiv(tok)) return true;
		}
		return false;
	}
	
	public boolean intersect(Marking m) {
		for (Token tk : this) {
			if (m.contains(tk)) return true;
		}
		return false;
	}
	
	/**
	 * Of the tokens also in m, returns the one with the latest creationTime. On ties the earlier
	 * one in list order wins. Returns null when there is no common token.
	 */
	public Token lastCommon(Marking m) {
		Token r = null;
		for (Token tok : this) {
			if (m.contains(tok)) {
				if (r == null) r = tok;
				else if (tok.creationTime() > r.creationTime())
					r = tok;
			}
		}
		return r;
	}

	/**
	 * Duplicates are decided by equiv, so an equivalent token is not added and false is returned.
	 * addAll relies on this too.
	 */
	public boolean add(Token tk) {
		if (!contains(tk))
			return super.add(tk);
		else 
			return false;
	}
	public void addAll(Marking m) {
		for (Token tk : m) add(tk);
	}
	
	/** select a token from this marking currently located at a given place.
	*/
	public Token selectToken(Place p) {
	 	// Returns null when no token sits at p. Counting here uses reference identity, while
	 	// project and count use equals.
	 	int count = 0;
	 	for (Token tk : this) {
	 		if (tk.place == p) count++;
	 	}
	 	if (count == 0) return null;
	 	
	 	// select a random element among the tokens at p
		int k = Dist.dist.sampleUniform(0,count);	
		for (Token tk : this) {
			if (tk.place != p) continue;
			if (k == 0) return tk;
			k--;
		}
		return null;	
	}
	
	/** project the marking on one place */
	public Marking project(Place p) {
		Marking r = new Marking();
		for (Token tk : this) {
			if (tk.place.equals(p))
				r.add(tk);
		}
		return r;
	}
	
	/** how many tokens are located in the place p */
	public int count(Place p) {
		int r = 0;
		for (Token tk : this) {
			if (tk.place.equals(p)) r++;
		}
		return r;
	}
	
	public String logRepLong() {
		// An empty marking logs as the text "null".
		String r = null;
		for (Token tok : this) {
			if (r == null) r = "";
			else r = r+" ";
			r = r+tok.logRepShort();
		}
		if (r == null) r = "null";
		return r;
	}
}
