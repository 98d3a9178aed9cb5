package api.app.oldnet;

import api.CyberNode;

/** A chain: transition t takes the chain token at place p and puts one with the next value,
	up to 10. One node puts the initial token; each new token replaces the ones before it.
*/
class ChainNet extends Net {
	Place p = new Place(this,"p");
	boolean input;

	ChainNet(CyberNode node, boolean input) {
		super(node);
		this.input = input;
		Transition t = new ChainTransition(this,"t");
		t.addInput(p);
		t.addOutput(p);
	}

	Marking initialMarking() {
		Marking m = new Marking();
		if (input) m.add(new ChainToken(this,p));
		return m;
	}
}
