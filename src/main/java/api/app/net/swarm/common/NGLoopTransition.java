/*
 * Moves a token around a loop: it is enabled while the bound token's round is below 100, and
 * firing copies that token to the first output place with its round raised by one.
 */
package api.app.net.swarm.common;

import api.app.net.framework.Marking;
import api.app.net.framework.Net;
import api.app.net.framework.Place;
import api.app.net.framework.Token;

class NGLoopTransition extends NGTransition {

	NGLoopTransition(Net net, String name) {
		super(net,name);
	}

	@Override
	public boolean enabled(Marking m) {
		if(!super.enabled(m)) return false;
		Token input=m.get(0);
		return(input.round()<100);
	}
	
	@Override
	public Marking execute(Marking m) {
		Place pout=postset.get(0);
		Token input=m.get(0);
		// Round 99 still passes and yields round 100, which then stops the next pass.
		Token output=input.copyAt(pout);
		// update round value
		output.incRound();
		
		Marking r=new Marking();
		r.add(output);
		return r;
	}
}
