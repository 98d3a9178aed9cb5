/*
 * Set-like list of tokens: add and contains treat two tokens as the same when they are related and
 * subsume each other, so duplicates are dropped. It also provides the lookups used to choose
 * bindings: a random token on a place, all tokens on a place, and the newest token shared with
 * another marking.
 */
package api.app.oldnet;

import api.ApplicationKnowledge;
import api.Dist;
import api.KnowledgeBase;

import java.util.LinkedList;

class Marking extends LinkedList<Token> {

	Marking() { }

	/**
	 * Takes only the Token entries of a knowledge base, and skips the duplicate check by calling
	 * super.add.
	 */
	Marking(KnowledgeBase kb) {
	    for(ApplicationKnowledge k: kb) {
		if(k instanceof Token) super.add((Token) k);
	    }
	}

	public boolean contains(Token tok) {
	    for(Token tk: this) {
		if(tk.related(tok)) {
		   if(tk.subsumes(tok) && tok.subsumes(tk)) {
		      return(true);
		   }
		}
	    }
	    return(false);
	}

	public boolean intersect(Marking m) {
	    for(Token tk: this) {
		if(m.contains(tk)) return(true);
	    }
	    return(false);
	}

	public Token lastCommon(Marking m) {
		Token r=null;
	    for(Token tok: this) {
		if(m.contains(tok)) {
		    if(r==null) { r=tok; continue; }
		    if(tok.creationTime()>r.creationTime()) { r=tok; }
		}
	    }
	    return(r);
	}

	public boolean add(Token tk) {
		if(!contains(tk)) {
		   return super.add(tk);
		}
		return(false);
	}

	public void addAll(Marking m) {
	    for(Token tk: m) {
		add(tk);
	    }
	}

	Token selectToken(Place p) {
		int count=0;
	    for(Token tk: this) {
		if(tk.place==p) count++;
	    }
	    if(count==0) return(null);
		// The sampled k is counted down over the tokens on p only. With k=2, the third such token
		// in list order is returned.
		int k=Dist.dist.sampleUniform(0,count);
	    for(Token tk: this) {
		if(tk.place!=p) continue;
		if(k==0) return(tk);
		k--;
	    }
	    return(null);
	}

	Marking project(Place p) {
		Marking r=new Marking();
	    for(Token tk: this) {
		if(tk.place.equals(p)) r.add(tk);
	    }
	    return r;
	}

	public String logRepLong() {
		String r=null;
	    for(Token tok: this) {
		if(r==null) { r=""; } else { r+=" "; }
		r+=tok.logRepShort();
	    }
	    // An empty marking logs as the word null.
	    if(r==null) r="null";
	    return(r);
	}
}
