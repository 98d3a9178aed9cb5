package api.app.net.framework;

/** Transition with a periodic behavior. Like an input transition.
*/
public abstract class PeriodicTransition extends Transition {
	/**
	 * Only the first call counts as external. Every later call is internal, and both branches do
	 * the same work.
	 */
	boolean external = true;
	
	double internal_period;
	
	/* constructor */
	public PeriodicTransition(Net net, String name, double period) {
		super(net,name);
		internal_period = period;
	}

	/** overrides the default because a token is generated each time it fires.
	*/
	public boolean fire(Marking b) {
		if (external) {
			// external activation
			external = false;
			if (enabled(b)) {
				History h = new History();
				for (Token tok : b) {
					h.addAll(tok.history);
				}
				// add this firing to the history 
				h.add(new Occurrence(this,b,net.time()));
				
				// Tokens returned by execute that already carry a history keep it. Only tokens
				// without one get the combined history plus their own input.
				for (Token tok : execute(b)) {
					if (tok.history == null) {
						History hc = (History)h.clone();
						hc.add(new Occurrence(tok));
						tok.history = hc;
					}
					net.log("new token "+tok.logRepLong());
					net.log("history = "+tok.history.logRepShort());
					net.postKnowledge(tok);
				}
				firings++;
				// After a success the next firing comes after a random delay between the delay
				// bounds.
				schedule(b); // always schedule the next activity
				return true;				
			}
			else {
				// schedule an internal generation of tokens
				internal_schedule(b);
			}
		} 
		else {
			// internal activation
			if (enabled(b)) {
				History h = new History();
				for (Token tok : b) {
					h.addAll(tok.history);
				}
				// add this firing to the history 
				h.add(new Occurrence(this,b,net.time()));
				
				for (Token tok : execute(b)) {
					if (tok.history == null) {
						History hc = (History)h.clone();
						hc.add(new Occurrence(tok));
						tok.history = hc;
					}
					net.log("new token "+tok.logRepLong());
					net.log("history = "+tok.history.logRepShort());
					net.postKnowledge(tok);
				}
				firings++;
				schedule(b); // always schedule the next activity
				return true;				
			}
			else {
				// schedule an internal generation of tokens
				internal_schedule(b);
			}
		}
		return false;
	}
	
	/** schedule a firing after the internal period */
	public void internal_schedule(Marking b) {
		net.postEvent(new FiringEvent(net,internal_period,this,b));
	}
}
