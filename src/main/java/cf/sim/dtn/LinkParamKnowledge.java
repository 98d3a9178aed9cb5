package cf.sim.dtn;

import cf.api.ApplicationKnowledge;
import cf.sim.SimEngine;
import cf.sim.SimNode;
import cf.util.Log;

// A routing agent may tell another routing agent the parameters of a link

public class LinkParamKnowledge extends ApplicationKnowledge {

  //-------------------------------------------------------------------------
  // Members
  //-------------------------------------------------------------------------
	
	private SimLink link;
	
	public SimLink link() {
		// link that is being reported
		return link;
	}

	private SimNode receiver;
	private SimNode transmitter;
	private LinkType type;
	private double latency;
	private double bandwidth;
	private double errorRate;
	private double cost;
	
  //-------------------------------------------------------------------------
  // Constructor
  //-------------------------------------------------------------------------

	public LinkParamKnowledge(SimNode creator, SimLink link) {
		// knowledge is permanent
		// perfect knowledge is assumed
		// if the creation time was not correct though, one sees the node in a past state
		super(creator.name(), creator.time(), Double.POSITIVE_INFINITY); 
		// The link's parameters are copied now. Later changes to the link do not show in the
		// stored values or in print, but link() still returns the live link.
		this.link = link;
		receiver = link.receiver();
		transmitter = link.transmitter();
		type = link.type();
		latency = link.latency();
		bandwidth = link.bandwidth();
		errorRate = link.errorRate();
		cost = link.cost();
	}

  //-------------------------------------------------------------------------
  // Knowledge Methods
  //-------------------------------------------------------------------------

	@Override
	public boolean related(ApplicationKnowledge k) {
		if (k instanceof LinkParamKnowledge) {
			LinkParamKnowledge ls = (LinkParamKnowledge) k;
			// Matched by link identity, so any two reports on the same link object are related
			// whatever their values.
			return link == ls.link;
		}
		return false;
	}
	
	@Override
	public void print() {
		// Prints the values copied at construction, not the link's current ones.
		SimEngine.rep.println(logRepLong());
		super.print();
		SimEngine.rep.begin();
		SimEngine.rep.println("Type: " + type);
		SimEngine.rep.println("Latency: " + Log.precision(3,latency));
		SimEngine.rep.println("Bandwidth: " + Log.precision(3,bandwidth));
		SimEngine.rep.println("ErrorRate: " + Log.precision(3,errorRate));
		SimEngine.rep.println("Cost: " + Log.precision(3,cost));
		SimEngine.rep.end();
	}

}
