package cf.sim;

import cf.common.Node;
import cf.common.Param;
import cf.common.World;
import cf.sim.dtn.AddressList;
import cf.sim.dtn.BundleList;
import cf.sim.dtn.LinkType;
import cf.sim.dtn.SimLink;
import cf.sim.pn.SimMobility;

import java.util.LinkedList;

/**
 * The base of every simulated world: its nodes and devices, the links between the nodes, the
 * bundles and addresses of the simulated network and, optionally, a Petri-net mobility model.
 */
public class SimWorld extends World {
	private final LinkedList<SimLink> allLinks = new LinkedList<SimLink>();
	private final BundleList allBundles = new BundleList();
	private final AddressList allAddr = new AddressList();
	private SimMobility sm;

	public LinkedList<SimLink> allLinks() {
		return allLinks;
	}

	public BundleList allBundles() {
		return allBundles;
	}

	public AddressList allAddr() {
		return allAddr;
	}

	public SimMobility sm() {
		return sm;
	}

	public void setSimMobility(SimMobility sm) {
		this.sm = sm;
	}

	/**
	 * Adds a link one way, from a to b; it starts down.
	 */
	public SimLink addLink(SimNode a, SimNode b, LinkType type, double cost, double latency, double bandwidth,
			double errorRate) {
		SimLink l = new SimLink(this, allLinks.size(), a, b, type, cost, latency, bandwidth, errorRate);
		allLinks.add(l);
		a.outgoingLinks().add(l);
		return l;
	}

	/**
	 * Adds a link each way between a and b and returns the one from a to b.
	 */
	public SimLink addSymmetricLink(SimNode a, SimNode b, LinkType type, double cost, double latency,
			double bandwidth, double errorRate) {
		SimLink l = addLink(a, b, type, cost, latency, bandwidth, errorRate);
		SimLink r = addLink(b, a, type, cost, latency, bandwidth, errorRate);
		l.setReverse(r);
		r.setReverse(l);
		return l;
	}

	public SimLink addSymmetricLink(SimNode a, SimNode b, LinkType type) {
		return addSymmetricLink(a, b, type, Param.LinkCost, Param.LinkLatency, Param.LinkBandwidth,
				Param.LinkErrorRate);
	}

	/**
	 * Brings a link up or down, and its reverse with it.
	 */
	public void handleLinkChange(boolean up, SimLink l) {
		changeLink(up, l);
		if (l.reverse() != null) {
			changeLink(up, l.reverse());
		}
	}

	private void changeLink(boolean up, SimLink l) {
		if (l.setState(up)) {
			SimEngine.log.println(1, l.logRepShort() + (up ? " up" : " down"));
			if (Param.LinkSensing) {
				l.sense(up);
			}
		}
	}

	public SimNode firstNode() {
		for (Node n : allNodes()) {
			if (n instanceof SimNode) {
				return (SimNode) n;
			}
		}
		return null;
	}

	/**
	 * The SimNode after n in creation order, or null after the last one.
	 */
	public SimNode nextNode(SimNode n) {
		boolean found = false;
		for (Node m : allNodes()) {
			if (found && m instanceof SimNode) {
				return (SimNode) m;
			}
			if (m == n) {
				found = true;
			}
		}
		return null;
	}
}
