package api.app.net.framework;

import api.Dist;

import java.util.LinkedList;

public class TransitionList extends LinkedList<Transition> {
	/** removes and returns a transition drawn at random; the list must not be empty */
	public Transition removeRandom() {
		return remove(Dist.dist.sampleUniform(0,size()));
	}
}
