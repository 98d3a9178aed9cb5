package api.app.net.swarm.common;

import api.app.net.framework.Net;
import api.app.net.framework.Transition;

/** Base of the transitions shared by the swarm nets.
*/
public abstract class NGTransition extends Transition {
	protected NGTransition(Net net, String name) {
		super(net,name);
	}
}
