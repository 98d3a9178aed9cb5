/*
 * Base net token: application knowledge located on a place, matched to other tokens by class,
 * place and creation time.
 */
package api.app.oldnet;

import api.ApplicationKnowledge;
import api.CyberApplication;

class Token extends ApplicationKnowledge {

	Place place;
	/**
	 * Set by ElephantToken.supersedes to the first transition fired after a shared ancestor.
	 */
	Transition conflicting;

	Token(CyberApplication creator, Place place) {
		super(creator);
		this.place = place;
	}

	public boolean related(ApplicationKnowledge k) {
		return(getClass()==k.getClass());
	}

    // TODO define precisely when a token subsumes another
	public boolean subsumes(ApplicationKnowledge k) {
		return((k.creationTime()==creationTime())	&& place.equals(((Token) k).place));
	}

	public boolean replaces(ApplicationKnowledge k) {
		return false;
	}

	/**
	 * Two tokens are equivalent when class, creation time and place match, checked in both
	 * directions.
	 */
	public boolean equiv(ApplicationKnowledge k) {
	    return(related(k) && subsumes(k) && k.subsumes(this));
	}

	public String logRepShort() {
		return place.name + "[" + creationTime() + "]";
	}

	public String logRepLong() {
		return super.logRepLong()+ " Place: " + place.name;
	}
}
