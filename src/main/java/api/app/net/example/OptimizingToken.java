/*
 * A token that carries a numeric sample and replaces a token at the same place only when
 * Objective.value gives its sample a lower value, so tokens with lower objective values win.
 */
package api.app.net.example;

import api.ApplicationKnowledge;
import api.CyberApplication;
import api.app.net.framework.Place;
import api.app.net.framework.Token;

class OptimizingToken extends Token {
	double sample;
	OptimizingToken(CyberApplication creator,Place place, int round, double universe, double sample) {
		super(creator,place,round,universe);
		this.sample = sample;
	}
		
	/**
	 * Overrides the inherited round, universe and history rules completely: only the place and the
	 * objective of the two samples decide, and equal objectives never replace.
	 */
	public boolean replaces(ApplicationKnowledge k) {	
		OptimizingToken otok = (OptimizingToken)k;
		if (place.equals(otok.place) && 
			Objective.value(sample) < Objective.value(otok.sample))
			return true;
		else
			return false;
	}
	
	public Token copyAt(Place newPlace) {
		return new OptimizingToken(net,newPlace,round,universe,sample);
	}
	
	public String logRepShort() {
		return super.logRepShort()+"("+sample+")";
	}
	public String logRepLong() {
		return super.logRepLong()+" Sample: "+sample;
	}
}
