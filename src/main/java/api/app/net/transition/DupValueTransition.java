/*
 * Splits one value token into two: enabled while its value is below 10, firing sends the first two
 * output places tokens carrying value plus one, with the input's round and universe.
 */
package api.app.net.transition;

import api.app.net.framework.Marking;
import api.app.net.framework.Net;
import api.app.net.framework.Place;
import api.app.net.framework.Transition;
import api.app.net.token.ValueToken;

public class DupValueTransition extends Transition {

	public DupValueTransition(Net net, String name) {
		super(net, name);
	}

	@Override
	public boolean enabled(Marking m) {
		if(!super.enabled(m)) return false;
		ValueToken input=(ValueToken) m.get(0);
		return(input.value<10);
	}
	
	@Override
	public Marking execute(Marking m) {
		Place pout1=postset.get(0);
		// At least two output places are needed, and postset order decides which place gets which
		// copy.
		Place pout2=postset.get(1);
		ValueToken input=(ValueToken) m.get(0);
		// An input value of 9 gives two tokens of value 10, which this transition then no longer
		// accepts.
		ValueToken output1=new ValueToken(net, pout1, input.round(), input.universe(), input.value+1);
		ValueToken output2=new ValueToken(net, pout2, input.round(), input.universe(), input.value+1);

		Marking r=new Marking();
		r.add(output1);
		r.add(output2);
		return r;
	}
}
