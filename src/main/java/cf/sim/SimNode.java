package cf.sim;

import cf.api.ApplicationKnowledge;
import cf.common.Event;
import cf.common.KnowledgeBase;
import cf.common.LocalKnowledgeManager;
import cf.common.Model;
import cf.common.Node;
import cf.common.Param;
import cf.common.Param.DisseminationPolicyEnum;
import cf.sim.dtn.Address;
import cf.sim.dtn.Bundle;
import cf.sim.dtn.KnowledgePayload;
import cf.sim.dtn.LinkParamKnowledge;
import cf.sim.dtn.LinkStatisticsKnowledge;
import cf.sim.dtn.LinkStatusKnowledge;
import cf.sim.dtn.SimLink;
import cf.sim.stage.JavaStageCtrlCyberFramework;

import java.util.LinkedList;

/**
 * A node of a simulated world, with its outgoing links; under Stage it belongs to a robot's
 * controller.
 */
public class SimNode extends Node {
	private final LinkedList<SimLink> outgoingLinks = new LinkedList<SimLink>();
	private JavaStageCtrlCyberFramework ctrl;
	private final Address address;
	private Event disseminationTimer;

	public SimNode(SimWorld world, String name) {
		super(world, name);
		km = new LocalKnowledgeManager(world, this);
		address = new Address(this);
		world.allAddr().add(address);
	}

	public SimNode(SimWorld world, Model parent, String name) {
		super(world, parent, name);
		km = new LocalKnowledgeManager(world, this);
		address = new Address(this);
		world.allAddr().add(address);
	}

	public SimNode(JavaStageCtrlCyberFramework ctrl, SimWorld world, String name) {
		this(world, name);
		this.ctrl = ctrl;
	}

	public SimNode(JavaStageCtrlCyberFramework ctrl, SimWorld world, Model parent, String name) {
		this(world, parent, name);
		this.ctrl = ctrl;
	}

	public JavaStageCtrlCyberFramework ctrl() {
		return ctrl;
	}

	public LinkedList<SimLink> outgoingLinks() {
		return outgoingLinks;
	}

	public Address address() {
		return address;
	}

	/**
	 * Starts the periodic refresh of the link knowledge the Refresh... flags ask for.
	 */
	@Override
	public void initialize() {
		super.initialize();
		if (Param.UseSimNetwork && Param.MaintainLinkStatusKnowledge && Param.RefreshLinkStatusKnowledge) {
			postEvent(new LinkKnowledgeRefreshEvent(Param.LinkStatusRefreshInterval, true));
		}
		if (Param.UseSimNetwork && Param.MaintainLinkStatisticsKnowledge && Param.RefreshLinkStatisticsKnowledge) {
			postEvent(new LinkKnowledgeRefreshEvent(Param.LinkStatisticsRefreshInterval, false));
		}
	}

	/**
	 * Stores k and leaves its spreading to the simulated network.
	 */
	@Override
	public void postKnowledge(ApplicationKnowledge k) {
		super.postKnowledge(k);
		armDissemination();
	}

	// --------------------------------------------------------------------
	// -- knowledge dissemination over the simulated network
	// --------------------------------------------------------------------

	/**
	 * Schedules the next periodic dissemination, KnowledgeDisseminationIntervalMin..Max from now,
	 * unless one is pending.
	 */
	private void armDissemination() {
		if (!Param.UseSimNetwork || (disseminationTimer != null && disseminationTimer.pending())) {
			return;
		}
		disseminationTimer = new DisseminationEvent(SimEngine.dist.sampleUniform(
				Param.KnowledgeDisseminationIntervalMin, Param.KnowledgeDisseminationIntervalMax));
		postEvent(disseminationTimer);
	}

	/**
	 * Sends a knowledge bundle over each open outgoing link, and goes on while the receiver of
	 * an open link has not seen some item yet.
	 */
	private class DisseminationEvent extends Event {
		DisseminationEvent(double delay) {
			super(delay);
		}

		@Override
		public void handle() {
			boolean unseen = false;
			for (SimLink l : outgoingLinks) {
				if (l.open()) {
					unseen |= disseminate(l);
				}
			}
			if (unseen) {
				armDissemination();
			}
		}
	}

	/**
	 * Sends over l a bundle to its receiver with the items selectKnowledge picks, if any; returns
	 * whether the receiver had not seen some unexpired item.
	 */
	private boolean disseminate(SimLink l) {
		KnowledgeBase items = selectKnowledge(l.receiver());
		if (!items.isEmpty()) {
			l.send(new Bundle((SimWorld) world, l.receiver().address(), this, new KnowledgePayload(items),
					Double.POSITIVE_INFINITY));
		}
		for (ApplicationKnowledge k : kb()) {
			if (!k.expired() && !k.aware.get(l.receiver().index())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The items of a bundle to r: at most MaxKnowledgeItemsPerBundle unexpired items of this
	 * node's base, those r has not seen first. FLOOD sends every item. PROB_REF and PROB_REF_FINE
	 * always send the items r has not seen (its bit in ApplicationKnowledge.aware is clear) and
	 * reflect the items r has seen back to it only with probability ReflectionParameter: PROB_REF
	 * draws once for the bundle (all of them or none), PROB_REF_FINE once per item.
	 */
	KnowledgeBase selectKnowledge(SimNode r) {
		KnowledgeBase unseen = new KnowledgeBase();
		KnowledgeBase seen = new KnowledgeBase();
		boolean reflect = SimEngine.dist.rand().nextDouble() < Param.ReflectionParameter;
		for (ApplicationKnowledge k : kb()) {
			if (k.expired()) {
				continue;
			}
			if (Param.DisseminationPolicy == DisseminationPolicyEnum.FLOOD || !k.aware.get(r.index())) {
				unseen.add(k);
			} else if (Param.DisseminationPolicy == DisseminationPolicyEnum.PROB_REF ? reflect
					: SimEngine.dist.rand().nextDouble() < Param.ReflectionParameter) {
				seen.add(k);
			}
		}
		unseen.addAll(seen);
		while (unseen.size() > Param.MaxKnowledgeItemsPerBundle) {
			unseen.removeLast();
		}
		return unseen;
	}

	/**
	 * A bundle arrived over l: its knowledge goes to the knowledge manager, this node has now seen
	 * each item, and what was new here is passed on.
	 */
	public void handleBundle(Bundle b, SimLink l) {
		log(2, "received " + b.logRepLong());
		b.timeDelivered = time();
		if (!b.isKnowledge()) {
			return;
		}
		boolean learned = false;
		for (ApplicationKnowledge k : ((KnowledgePayload) b.payload()).knowledge()) {
			learned |= km.handleKnowledgeUpdate(l.transmitter(), k);
			k.aware.set(index());
		}
		if (learned) {
			armDissemination();
		}
	}

	/**
	 * This node has sensed its outgoing link l go up or down: it posts the link knowledge that Param
	 * asks for (the parameters on the first up), and on up sends a bundle over l at once.
	 */
	public void handleLinkSensed(SimLink l, boolean up) {
		if (!Param.UseSimNetwork) {
			return;
		}
		if (up && Param.MaintainLinkKnowledge && l.sensedUpEvents() == 1) {
			postKnowledge(new LinkParamKnowledge(this, l));
		}
		postLinkKnowledge(l, Param.MaintainLinkStatusKnowledge, Param.MaintainLinkStatisticsKnowledge);
		if (up && disseminate(l)) {
			armDissemination();
		}
	}

	private void postLinkKnowledge(SimLink l, boolean status, boolean statistics) {
		if (status) {
			postKnowledge(new LinkStatusKnowledge(this, l));
		}
		if (statistics) {
			postKnowledge(new LinkStatisticsKnowledge(this, l));
		}
	}

	/**
	 * Reposts the status (or statistics) knowledge of every outgoing link, every interval.
	 */
	private class LinkKnowledgeRefreshEvent extends Event {
		private final double interval;
		private final boolean status;

		LinkKnowledgeRefreshEvent(double interval, boolean status) {
			super(interval);
			this.interval = interval;
			this.status = status;
		}

		@Override
		public void handle() {
			for (SimLink l : outgoingLinks) {
				postLinkKnowledge(l, status, !status);
			}
			postEvent(new LinkKnowledgeRefreshEvent(interval, status));
		}
	}

	@Override
	public KnowledgeBase kb() {
		return km.kb();
	}
}
