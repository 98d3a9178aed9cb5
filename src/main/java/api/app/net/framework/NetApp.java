package api.app.net.framework;

import api.ApplicationEvent;
import api.ApplicationKnowledge;
import api.CyberNode;
import api.Dist;

/** Application to represent the behavior of a local cyber application.
*/
public abstract class NetApp extends Net {
	protected int markings = 0;
	protected int violations = 0;

	public NetApp(CyberNode node) {
		super(node);
	}

	
	/** schedule the initialization event */
	public void initialize() {
		log("initialization");
		// Initialization runs after a delay drawn from Dist between 0.0 and 5.0.
		postEvent(new InitEvent(this,Dist.dist.sampleUniform(0.0,5.0)));
	}
	
	/** compute initial marking */
	public abstract Marking initialMarking();
	
	// event handler
	public void handleEvent(ApplicationEvent e) {
		if (e instanceof InitEvent) {
			// The initial tokens are posted as knowledge, so each one comes back through
			// handleKnowledge and triggers a marking rebuild.
			handleInitEvent((InitEvent)e);
		}
		else if (e instanceof FiringEvent) handleFiringEvent((FiringEvent)e);
	}
	
	public void handleInitEvent(InitEvent e) {
		Marking m = initialMarking();
		for (Token tk : m)
			postKnowledge(tk);
	}

	public void handleFiringEvent(FiringEvent e) {
		e.transition().fire(e.binding());
	}
	
	/** add the new marking to the netstate and check all transitions */
	public void handleKnowledge(ApplicationKnowledge k) {
		if (k instanceof Token)
			handleToken((Token)k);
	}
	
	public void handleToken(Token k) {
		// reset the marking
		marking = new Marking(kb());
		markings++;
		log("new marking: "+marking.logRepLong());
		
		// check for violations
		checkViolations();
		
		// log some observation result
		log("markings = "+markings+" "+" violations = "+violations+" ("+
			((double)violations/(double)markings)+")");
			
		// check all transitions
		checkTransitions();
	}

	// check whether the local netstate violates any assumption
	public void checkViolations() {
		if (violation()) {
			violations++;
		}
	}
	
	// try to initiate transitions
	public void checkTransitions() {
		// Works on a clone because removeRandom empties the list it draws from, and allTransitions
		// must stay intact.
		TransitionList tl = (TransitionList) allTransitions.clone();
		while (!tl.isEmpty()) {
			Transition t = tl.removeRandom();
			log("checking transition "+t.name());
			MarkingList ml = t.bindings();
			while (!ml.isEmpty()) {
				Marking b = ml.removeRandom();
				log("scheduling transition "+t.name()+" with binding "+b.logRepLong());
				// Every binding is scheduled. fire checks enabled again later, because the marking
				// may have changed by then.
				t.schedule(b);
			}
		}
	}
}
