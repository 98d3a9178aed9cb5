/*
 * A knowledge item recording that the named creator node received the bundle with a given sequence
 * number, stamped with the creator's current time and carrying an expiration time. related treats
 * two items as the same fact when both are of this type with the same creator and seq.
 * bundleReceived asks whether this item reports a given node and seq.
 */
package cf.sim.dtn;

import cf.api.ApplicationKnowledge;
import cf.sim.SimEngine;
import cf.sim.SimNode;

// An ack reporting that a node received a bundle
public class BundleReceivedKnowledge extends ApplicationKnowledge {

	//-------------------------------------------------------------------------
	// Members
	//-------------------------------------------------------------------------

	private int seq; // the source-to-destination unique sequence number
	
	public int seq() {
		return seq;
	}

	//-------------------------------------------------------------------------
	// Constructor
	//-------------------------------------------------------------------------

	public BundleReceivedKnowledge(SimNode creator, int seq, double expirationTime) {
		super(creator.name(), creator.time(), expirationTime);
		// seq is stored as passed in and is not checked against any existing bundle.
		this.seq = seq;
	}

	//-------------------------------------------------------------------------
	// Knowledge Methods
	//-------------------------------------------------------------------------

	@Override
	public boolean related(ApplicationKnowledge k) {
		if (k instanceof BundleReceivedKnowledge) {
			BundleReceivedKnowledge bs = (BundleReceivedKnowledge) k;
			return creator() == bs.creator() && seq == bs.seq();
		}
		return false;
	}

	/**
	 * Matches on the node's name rather than the node object, so a creator "n3" with seq 12
	 * matches any node named n3 asked about seq 12.
	 */
	public boolean bundleReceived(SimNode n, int seq) {
		return creator().equals(n.name()) && this.seq == seq;
	}

	@Override
	public String logRepShort() {
		return "BundleReceivedStatus(" + creator() + ", Bundle(" + seq + "))";
	}

	@Override
	public void print() {
		SimEngine.rep.println(logRepShort());
		super.print();
	}

}
