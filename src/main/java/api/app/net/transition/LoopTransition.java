/*
 * Carries a token around a loop for a bounded number of rounds: enabled while the bound token's
 * round is below 4, firing copies it to the first output place and raises the copy's round by one.
 */
package api.app.net.transition;

import api.app.net.framework.Marking;
import api.app.net.framework.Net;
import api.app.net.framework.Place;
import api.app.net.framework.Token;
import api.app.net.framework.Transition;

public class LoopTransition extends Transition {

	public LoopTransition(Net net, String name) {
		super(net, name);
	}

	@Override
	public boolean enabled(Marking m) {
		if(!super.enabled(m)) return false;
		Token input=m.get(0);
		// Rounds 0 to 3 pass, so a token starting at round 0 can loop four times.
		return(input.round()<4);
	}
	
	@Override
	public Marking execute(Marking m) {
		Place pout=postset.get(0);
		Token input=m.get(0);
		Token output=input.copyAt(pout);
		// update round value
		output.incRound();
		
		Marking r=new Marking();
		r.add(output);
		return r;
	}
}
