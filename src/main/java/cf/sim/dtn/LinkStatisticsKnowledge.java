package cf.sim.dtn;

import cf.api.ApplicationKnowledge;
import cf.sim.SimEngine;
import cf.sim.SimNode;
import cf.util.Log;

// A routing agent may tell another routing agent the statistics it has collected about a link
// This report may be send even if the link has gone down since its creation - issue to deal with
// within the agent

public class LinkStatisticsKnowledge extends ApplicationKnowledge {

  //-------------------------------------------------------------------------
  // Members
  //-------------------------------------------------------------------------
	
	private SimLink link;

	// up and down periods probably follow a truncated poisson distr. (doesn't really matter)
	// up and down chisq comparisons
	// chisq to comparison routines
	
	private double avgUpDuration;
	/**
	 * Only avgUpDuration and avgDownDuration are ever set. All other statistics stay 0.0.
	 */
	private double sdUpDuration;
	private double avgDownDuration;
	private double sdDownDuration;
	
	// statistics related to sampled queue size throughout
	// the link's liftime may go here
	private double avgQueueSize;
	private double sdQueueSize;
	
	private double avgLongDownDuration;
	private double sdLongDownDuration;

	private double avgShortDownDuration;
	private double sdShortDownDuration;
	
	public double avgDownDuration() {return avgDownDuration;}
	public double avgUpDuration() {return avgUpDuration;}

	public double connectivity() {
		// Up 30 and down 10 give 0.75. If only one average is set, the result is 1.0 or 0.0. If
		// both are 0.0, the result is NaN.
		return avgUpDuration / (avgUpDuration + avgDownDuration);
	}
	
	public SimLink link() {
		// link that is being reported
		return link;
	}
	
  //-------------------------------------------------------------------------
  // Constructor
  //-------------------------------------------------------------------------

	public LinkStatisticsKnowledge(SimNode creator, SimLink link) {
		// knowledge is permanent
		// perfect knowledge is assumed
		// if the creation time was not correct though, one sees the node in a past state
		super(creator.name(), creator.time(), Double.POSITIVE_INFINITY); 
		this.link = link;
		
		// fake the statistics
		if (avgDownDuration == 0.0 && link.sensedDown()) avgDownDuration = SimEngine.time() - link.lastSensedDownEvent();
		// Both averages are filled only if the link reports both sensedUp and sensedDown.
		if (avgUpDuration == 0.0 && link.sensedUp()) avgUpDuration = SimEngine.time() - link.lastSensedUpEvent();
		
	}

  //-------------------------------------------------------------------------
  // Knowledge Methods
  //-------------------------------------------------------------------------

	@Override
	public boolean related(ApplicationKnowledge k) {
		if (k instanceof LinkStatisticsKnowledge) {
			LinkStatisticsKnowledge ls = (LinkStatisticsKnowledge) k;
			// Matched by link identity, so any two reports on the same link object are related.
			return link == ls.link;
		}
		return false;
	}

	@Override
	public void print() {
		SimEngine.rep.println(logRepLong());
		super.print();
		SimEngine.rep.begin();
		SimEngine.rep.println("AvgUpDuration: " + Log.precision(3,avgUpDuration));
		SimEngine.rep.println("SDUpDuration: " + Log.precision(3,sdUpDuration));
		SimEngine.rep.println("AvgDownDuration: " + Log.precision(3,avgDownDuration));
		SimEngine.rep.println("SDDownDuration: " + Log.precision(3,sdDownDuration));
		SimEngine.rep.println("AvgShortDownDuration: " + Log.precision(3,avgShortDownDuration));
		SimEngine.rep.println("SDShortDownDuration: " + Log.precision(3,sdShortDownDuration));
		SimEngine.rep.println("AvgLongDownDuration: " + Log.precision(3,avgLongDownDuration));
		SimEngine.rep.println("SDLongDownDuration: " + Log.precision(3,sdLongDownDuration));
		SimEngine.rep.println("Connectivity: " + Log.precision(3,connectivity()));
		SimEngine.rep.end();
	}

}
