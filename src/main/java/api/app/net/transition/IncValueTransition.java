/*
 * Advances a value token by one: enabled while its value is below 15, firing creates a token on
 * the first output place with value plus one and the input's round and universe.
 */
package api.app.net.transition;

import api.app.net.framework.Marking;
import api.app.net.framework.Net;
import api.app.net.framework.Place;
import api.app.net.framework.Transition;
import api.app.net.token.ValueToken;

public class IncValueTransition extends Transition {

	public IncValueTransition(Net net, String name) {
		super(net, name);
	}

	@Override
	public boolean enabled(Marking m) {
		if(!super.enabled(m)) return false;
		ValueToken input=(ValueToken) m.get(0);
		// Value 14 is the last one to pass, and it produces 15.
		return(input.value<15);
	}
	
	@Override
	public Marking execute(Marking m) {
		Place pout=postset.get(0);
		ValueToken input=(ValueToken) m.get(0);
		ValueToken output=new ValueToken(net, pout, input.round(), input.universe(), input.value+1);

		Marking r=new Marking();
		r.add(output);
		return r;
	}
}
