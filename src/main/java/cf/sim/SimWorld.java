package cf.sim;

import cf.common.Engine;
import cf.common.Event;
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
	 * Adds a link each way between a and b and returns the one from a to b. A ParentChild link is
	 * made once: initialize() makes it, and a second request gets that one.
	 */
	public SimLink addSymmetricLink(SimNode a, SimNode b, LinkType type, double cost, double latency,
			double bandwidth, double errorRate) {
		if (type == LinkType.ParentChild) {
			for (SimLink l : a.outgoingLinks()) {
				if (l.type() == type && l.receiver() == b) return l;
			}
		}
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
	 * Brings a link up or down, and its reverse with it. Without Param.LinkSensing the nodes never
	 * notice the change and only their periodic dissemination uses the link.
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
				Engine.add(new LinkSenseEvent(l, up));
			}
		}
	}

	/**
	 * The transmitter senses a change LinkUpSenseDelay or LinkDownSenseDelay after it happened,
	 * unless the link has changed back meanwhile.
	 */
	private static class LinkSenseEvent extends Event {
		private final SimLink l;
		private final boolean up;

		LinkSenseEvent(SimLink l, boolean up) {
			super(up ? Param.LinkUpSenseDelay : Param.LinkDownSenseDelay);
			this.l = l;
			this.up = up;
		}

		@Override
		public void handle() {
			if (l.open() == up) {
				l.sense(up);
				l.transmitter().handleLinkSensed(l, up);
			}
		}
	}

	/**
	 * Flips a dynamic link (with its reverse) and schedules the next flip. Each link draws its mean
	 * up and down times once, from AvgLinkUpTimeMin..Max and AvgLinkDownTimeMin..Max; a period
	 * lasts that mean with DeterministicLinks, else an exponential time with that mean.
	 */
	private class LinkChangeEvent extends Event {
		private final SimLink l;
		private final double avgUp, avgDown;

		LinkChangeEvent(SimLink l, double avgUp, double avgDown) {
			super(period(l.open() ? avgUp : avgDown));
			this.l = l;
			this.avgUp = avgUp;
			this.avgDown = avgDown;
		}

		@Override
		public void handle() {
			handleLinkChange(!l.open(), l);
			Engine.add(new LinkChangeEvent(l, avgUp, avgDown));
		}
	}

	private static double period(double mean) {
		return Param.DeterministicLinks ? mean : Engine.dist.sampleExpWithMean(mean);
	}

	/**
	 * Links each child node (whose parent is a SimNode, e.g. a robot's position or camera node) to
	 * its parent, starts the dynamic links when Param.DynamicLinks (a symmetric pair flips as one;
	 * ParentChild links stay up), then initializes the models.
	 */
	@Override
	public void initialize() {
		for (Node n : allNodes()) {
			if (n instanceof SimNode && n.parent() instanceof SimNode) {
				handleLinkChange(true, addSymmetricLink((SimNode) n.parent(), (SimNode) n, LinkType.ParentChild));
			}
		}
		if (Param.DynamicLinks) {
			for (SimLink l : allLinks) {
				if (l.type() != LinkType.ParentChild && (l.reverse() == null || l.index() < l.reverse().index())) {
					Engine.add(new LinkChangeEvent(l,
							Engine.dist.sampleUniform(Param.AvgLinkUpTimeMin, Param.AvgLinkUpTimeMax),
							Engine.dist.sampleUniform(Param.AvgLinkDownTimeMin, Param.AvgLinkDownTimeMax)));
				}
			}
		}
		super.initialize();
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
