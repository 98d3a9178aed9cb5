/*
 * Token that keeps its history: pcone holds the tokens it was derived from and tcone the
 * transition occurrences that led to it, both filled by ElephantTransition.fire. replaces counts a
 * token as replaced when it lies in this token's place cone, and supersedes compares two histories
 * to detect a conflict.
 */
package api.app.oldnet;

import api.ApplicationKnowledge;
import api.CyberApplication;

class ElephantToken extends Token {

	Marking pcone = new Marking();
	Activation tcone = new Activation();

	ElephantToken(CyberApplication creator, Place place) {
		super(creator, place);
	}

	public boolean related(ApplicationKnowledge k) {
		return(getClass()==k.getClass());
	}

	public boolean subsumes(ApplicationKnowledge k) {
		return((k.creationTime()==creationTime())	&& place.equals(((Token) k).place));
	}

	public boolean replaces(ApplicationKnowledge k) {
		ElephantToken tok=(ElephantToken) k;
	    if(pcone.contains(tok)) return true;
	    return false;
	}

	public boolean supersedes(ApplicationKnowledge k) {
	    ElephantToken tok=(ElephantToken) k;
	    Occurrence lcocc=tcone.lastCommon(tok.tcone);
	    // lcocc is the latest occurrence both histories share, and lctok is the latest ancestor
	    // token they share.
	    Token lctok=pcone.lastCommon(tok.pcone);

	    if(
		( ((lcocc==null)&&(lctok!=null)) ||
		  ((lctok!=null)&&(lctok!=null)&&(lcocc.time<=lctok.creationTime())) ) &&
			(k.creationTime()>creationTime())) {
		// Each side records the first transition it fired after the shared token was created, so
		// the log can name both branches.
		conflicting=tcone.earliestTrans(lctok);
		tok.conflicting=tok.tcone.earliestTrans(lctok);
									
		place.net.log("conflicting transition " + conflicting.name + " / " +
			      tok.conflicting.name);
		return(true);
	    }
	    return(false);
	}
}
