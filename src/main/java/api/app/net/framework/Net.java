package api.app.net.framework;

import api.CyberApp;
import api.CyberNode;

import java.util.ArrayList;

/** A Petri net run by a node: its places and transitions (the net elements, numbered in the
	order made), the current marking and the input place I.
*/
public abstract class Net extends CyberApp {
	public Marking marking = new Marking();
	public TransitionList allTransitions = new TransitionList();
	public Place I;
	final ArrayList<NetElement> elements = new ArrayList<NetElement>();

	public Net(CyberNode node) {
		super(node);
	}

	public int numElements() {
		return elements.size();
	}

	public NetElement getElement(int i) {
		return elements.get(i);
	}

	/** whether the current marking violates an assumption of the net */
	public abstract boolean violation();
}
