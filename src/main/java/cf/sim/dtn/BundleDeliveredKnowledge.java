package cf.sim.dtn;

import cf.api.ApplicationKnowledge;
import cf.sim.SimEngine;
import cf.sim.SimNode;

// An ack flowing to a source reports a bundle that was delivered
// and deleted from the buffers
// if is reported with traceability to the routing agent

public class BundleDeliveredKnowledge extends ApplicationKnowledge {

  //-------------------------------------------------------------------------
  // Members
  //-------------------------------------------------------------------------
	
	private Bundle bundle;
	/**
	 * Taken from the bundle at construction, so it matches the bundle's seq().
	 */
	private int seq;  // the source-to-destination unique sequence number
	
	public int seq() {return seq;}
	public Bundle bundle() {return bundle;}
	
  //-------------------------------------------------------------------------
  // Constructor
  //-------------------------------------------------------------------------

	public BundleDeliveredKnowledge(SimNode creator, Bundle bundle, double expirationTime) {
		super(creator.name(), creator.time(), expirationTime);
		this.bundle = bundle;
		this.seq = bundle.seq();
	}
	
  //-------------------------------------------------------------------------
  // Knowledge Methods
  //-------------------------------------------------------------------------

	@Override
	public boolean related(ApplicationKnowledge k) {
		// Two items are related when they report the same bundle seq from the same creator.
		if (k instanceof BundleDeliveredKnowledge) {
			BundleDeliveredKnowledge bs = (BundleDeliveredKnowledge) k;
			return creator() == bs.creator() && seq == bs.seq();
		}
		return false;
	}
	
	public boolean bundleDelivered(SimNode n, int seq) {
		// True only when the node's name equals the creator and the seq matches.
		return creator().equals(n.name()) && this.seq == seq;
	}
		
	
	@Override
	public String logRepShort() {
		return "BundleDeliveredStatus(" + creator() + ", B(" + seq + "))";
	}

	@Override
	public void print() {
		SimEngine.rep.println(logRepShort());
		super.print();
	}

}
