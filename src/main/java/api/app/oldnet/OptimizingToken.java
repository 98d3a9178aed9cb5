/*
 * Token holding a sampled point. On the same place it replaces another token whose sample has a
 * higher objective value, so lower objective values win.
 */
package api.app.oldnet;

import api.ApplicationKnowledge;
import api.CyberApplication;

class OptimizingToken extends Token {
       
    double sample;

    OptimizingToken(CyberApplication creator, Place place) {
	super(creator,place);
    }

    public boolean replaces(ApplicationKnowledge k) {
	OptimizingToken otok=(OptimizingToken) k;
	if(place.equals(otok.place) && Objective.value(sample) < Objective.value(otok.sample)) {
	    return(true);
	} else { return(super.replaces(k)); }
    }
	
    public String logRepShort() {
	return place.name + "(" + sample + ")" + "[" + creationTime() + "]";
    }

    public String logRepLong() {
	return super.logRepLong()+ " Sample: " + sample;
    }
}
