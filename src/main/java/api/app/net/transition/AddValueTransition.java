/*
 * Combines two value tokens into one: enabled while the first bound token's value is below 10,
 * firing puts on the first output place a single token holding the sum of both values.
 */
package api.app.net.transition;

import api.app.net.framework.Marking;
import api.app.net.framework.Net;
import api.app.net.framework.Place;
import api.app.net.framework.Transition;
import api.app.net.token.ValueToken;

public class AddValueTransition extends Transition {

	public AddValueTransition(Net net, String name) {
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
		Place pout=postset.get(0);
		ValueToken input1=(ValueToken) m.get(0);
		ValueToken input2=(ValueToken) m.get(1);
		// Round and universe come from the first input only. With values 4 and 7 the result is 11,
		// even though only the 4 was checked.
		ValueToken output=new ValueToken(net, pout, input1.round(), input1.universe(), input1.value+input2.value);
		Marking r=new Marking();
		r.add(output);
		return r;
	}
}
