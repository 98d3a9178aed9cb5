/*
 * Transition whose output tokens carry their ancestry: fire merges in each binding token's place
 * cone plus the binding itself. It records this firing plus the binding tokens' occurrences before
 * posting each new token.
 */
package api.app.oldnet;

class ElephantTransition extends Transition {

	ElephantTransition(Net net, String name) {
		super(net,name);
	}

	Marking execute(Marking b) {
		Marking m=new Marking();
		for(Place p: postset) {
			ElephantToken tok=new ElephantToken(net,p);
			m.add(tok);
		}
		return m;
	}

	boolean fire(Marking b) {
		if(enabled(b)) {
			net.log("firing transition " + name + " with binding " + b.logRepLong());
			for(Token tok: execute(b)) {
				ElephantToken etok=(ElephantToken) tok;
				for(Token dep: b) {
					// Ancestry builds up transitively: a token's cone includes every cone of its
					// inputs, not just the inputs themselves.
					etok.pcone.addAll(((ElephantToken) dep).pcone);
				}
				etok.pcone.addAll(b);
				Occurrence occ=new Occurrence(this,b,net.time());
				etok.tcone.add(occ);
				etok.tcone.addAll(b);
				net.log("new token " + tok.logRepLong());
				net.postKnowledge(tok);
			}
			firings++;
			return(true);
		}
		return(false);
	}
}
