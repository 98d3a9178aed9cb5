package cf.sim.dtn;

import cf.api.ApplicationKnowledge;
import cf.sim.SimEngine;
import cf.sim.SimNode;
import cf.util.Log;

// A routing agent may tell another routing agent the status of up/down it has collected about a link
// This report may be send even if the link has gone down since its creation

public class LinkStatusKnowledge extends ApplicationKnowledge {

  //-------------------------------------------------------------------------
  // Members
  //-------------------------------------------------------------------------
	
	private SimLink link;
	
	public SimLink link() {
		// link that is being reported
		return link;
	}
	
	// the following represent the up/down status of the link
	// as sensed/understood by the router that created the knowledge item
	// note! These may differ from the link real attributes (where the link doesn't know if its up)
	private boolean sensedUp;
	private boolean sensedDown;
	
	// expiry times and other parameters for up/down
	// to be coded later - just holds the statistics
	private double lastUpEvent;
	private double lastDownEvent;
	private int lastLongDownEventCount;
	private int lastShortDownEventCount;
	private int lastRelativeUpEventCount;
	private int minRelativeUpEventCount;
	private int maxRelativeUpEventCount;

	// up and down periods probably follow a truncated poisson distr. (doesn't really matter)
	// up and down chisq comparisons
	// chisq to comparison routines
	
  //-------------------------------------------------------------------------
  // Constructor
  //-------------------------------------------------------------------------

	public LinkStatusKnowledge(SimNode creator, SimLink link) {
		// knowledge is permanent
		// perfect knowledge is assumed
		// if the creation time was not correct though, one sees the node in a past state
		super(creator.name(), creator.time(), Double.POSITIVE_INFINITY); 
		this.link = link;
		
		// build the hidden statistics
		sensedUp = link.sensedUp();
		sensedDown = link.sensedDown();
		lastUpEvent = link.lastSensedUpEvent();
		lastDownEvent = link.lastSensedDownEvent();
		lastLongDownEventCount = link.lastSensedLongDownEventCount();
		lastShortDownEventCount = link.lastSensedShortDownEventCount();
		lastRelativeUpEventCount = link.lastSensedRelativeUpEventCount();
		minRelativeUpEventCount = link.minSensedRelativeUpEventCount();
		maxRelativeUpEventCount = link.maxSensedRelativeUpEventCount();		
	}

  //-------------------------------------------------------------------------
  // Knowledge Methods
  //-------------------------------------------------------------------------

	@Override
	public boolean related(ApplicationKnowledge k) {
		if (k instanceof LinkStatusKnowledge) {
			LinkStatusKnowledge ls = (LinkStatusKnowledge) k;
			// Matched by link identity, so any two reports on the same link object are related
			// whatever state they hold.
			return link == ls.link;
		}
		return false;
	}

	public String status() {
		// may not be the best choice
		// but the simplest approach
		// a statistical method would be more indicated
		if (sensedUp) return "SensedUp";
		if (sensedDown) return "SensedDown";
		return "???";
	}

	@Override
	public void print() {
		SimEngine.rep.println(logRepLong());
		super.print();
		SimEngine.rep.begin();
		SimEngine.rep.println("SensedUp: " + sensedUp);
		SimEngine.rep.println("SensedDown: " + sensedDown);
		// Prints the copied values, not the link's current state.
		SimEngine.rep.println("LastUpEvent: " + Log.tf.format(lastUpEvent));
		SimEngine.rep.println("LastDownEvent: " + Log.tf.format(lastDownEvent));
		SimEngine.rep.println("LastLongDownEventCount: " + lastLongDownEventCount);
		SimEngine.rep.println("LastShortDownEventCount: " + lastShortDownEventCount);
		SimEngine.rep.println("LastRelativeUpEventCount: " + lastRelativeUpEventCount);
		SimEngine.rep.println("MinRelativeUpEventCount: " + minRelativeUpEventCount);
		SimEngine.rep.println("MaxRelativeUpEventCount: " + maxRelativeUpEventCount);
		SimEngine.rep.end();
	}

}
