package api.app.net.example;

import api.CyberNode;
import api.app.net.framework.History;
import api.app.net.framework.Marking;
import api.app.net.framework.NetApp;
import api.app.net.framework.Occurrence;
import api.app.net.framework.Place;
import api.app.net.token.ValueToken;
import api.app.net.transition.IncValueTransition;

/** A counter: transition start moves the token with value 0 from the input place I to P, and
	transition count raises it at P until it holds 15. One node puts the initial token, and all
	nodes fire the transitions on it, so the net holds one token at a time.
*/
class CounterNet extends NetApp {
	Place P;
	boolean input;

	CounterNet(CyberNode node, boolean input) {
		super(node);
		this.input = input;
		I = new Place(this,"I");
		P = new Place(this,"P");
		new IncValueTransition(this,"start").addInput(I);
		allTransitions.getLast().addOutput(P);
		new IncValueTransition(this,"count").addInput(P);
		allTransitions.getLast().addOutput(P);
	}

	public Marking initialMarking() {
		Marking m = new Marking();
		if (!input) return m;
		ValueToken tk = new ValueToken(this,I,0,0,0);
		tk.history = new History();
		tk.history.add(new Occurrence(tk));
		m.add(tk);
		return m;
	}

	public boolean violation() {
		return marking.size() > 1;
	}
}
