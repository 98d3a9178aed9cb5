package cf.sim.dtn;

import cf.common.Engine;
import cf.common.Event;
import cf.common.Param;
import cf.sim.SimEngine;
import cf.sim.SimNode;
import cf.sim.SimWorld;
import cf.sim.stage.WifiInterface;
import cf.sim.stage.WifiMessageCF;
import cf.util.Log;

import java.util.LinkedList;

/**
 * A one-way link from a transmitter to a receiver, with its parameters, its up/down state and the
 * up/down state as sensed at its ends.
 */
public class SimLink {
	private final SimWorld world;
	private final int index;
	private final SimNode transmitter;
	private final SimNode receiver;
	private final LinkType type;
	private final double cost, latency, bandwidth, errorRate;
	private SimLink reverse;

	private boolean open = false;

	// bundles waiting for the link, the transmissions on it, and the end of the one being sent
	private final LinkedList<Bundle> queue = new LinkedList<Bundle>();
	private final LinkedList<LinkTransmission> inTransit = new LinkedList<LinkTransmission>();
	private TransmissionEvent sending;

	// sensed state and its statistics
	private boolean sensedUp = false;
	private boolean sensedDown = true;
	private double lastSensedUpEvent = 0.0;
	private double lastSensedDownEvent = 0.0;
	private int upEventCount = 0;
	private int longDownEventCount = 0;
	private int shortDownEventCount = 0;
	private int relativeUpEventCount = 0;
	private int minRelativeUpEventCount = Integer.MAX_VALUE;
	private int maxRelativeUpEventCount = 0;

	public SimLink(SimWorld world, int index, SimNode transmitter, SimNode receiver, LinkType type, double cost,
			double latency, double bandwidth, double errorRate) {
		this.world = world;
		this.index = index;
		this.transmitter = transmitter;
		this.receiver = receiver;
		this.type = type;
		this.cost = cost;
		this.latency = latency;
		this.bandwidth = bandwidth;
		this.errorRate = errorRate;
	}

	public SimWorld world() {return world;}
	public int index() {return index;}
	public SimNode transmitter() {return transmitter;}
	public SimNode receiver() {return receiver;}
	public LinkType type() {return type;}
	public double cost() {return cost;}
	public double latency() {return latency;}
	public double bandwidth() {return bandwidth;}
	public double errorRate() {return errorRate;}
	public SimLink reverse() {return reverse;}
	public boolean open() {return open;}

	public void setReverse(SimLink reverse) {
		this.reverse = reverse;
	}

	/**
	 * Sets the initial state of this link and of its reverse, without reporting a change.
	 */
	public void initLinkState(boolean up) {
		setState(up);
		if (reverse != null) {
			reverse.setState(up);
		}
	}

	/**
	 * Changes the real state; returns false when the link already was in that state. Going up
	 * starts the queue; going down cuts off what is on the link, while the queue waits.
	 */
	public boolean setState(boolean up) {
		if (open == up) {
			return false;
		}
		open = up;
		if (up) {
			startNext();
		} else {
			cutOff();
		}
		return true;
	}

	/**
	 * Queues b for this link; with LinkQueueLength bundles already waiting, b is dropped.
	 */
	public void send(Bundle b) {
		if (queue.size() >= Param.LinkQueueLength) {
			SimEngine.log.println(1, logRepShort() + " queue full, dropping " + b.logRepShort());
			b.handleDiscard();
			return;
		}
		queue.add(b);
		startNext();
	}

	/**
	 * Puts the next queued bundle on the link when it is up and idle. Its in-transit copy keeps
	 * the link busy for realSize/bandwidth and arrives latency after that; with probability
	 * errorRate it is spoiled on the way.
	 */
	private void startNext() {
		if (!open || sending != null || queue.isEmpty()) {
			return;
		}
		LinkTransmission tm = new LinkTransmission(this, queue.poll().newTransmission());
		if (errorRate > 0 && SimEngine.dist.rand().nextDouble() < errorRate) {
			tm.SetError();
		}
		double sendTime = tm.payload().realSize() / bandwidth;
		sending = new TransmissionEvent(sendTime, null);
		inTransit.add(tm);
		Engine.add(sending);
		if (Param.EnableStage && Param.UseStageTransfer && type == LinkType.Wireless) {
			// Stage carries it between the robots; WifiRcv hands it to handleTransmitted_stage
			WifiMessageCF msg = new WifiMessageCF(tm.payload().logRepShort(), tm);
			msg.sender_node_index = transmitter.ctrl().GetNodeIndex();
			msg.recipient_node_index = receiver.ctrl().GetNodeIndex();
			WifiInterface._send(msg, transmitter.ctrl().GetRobotP());
			return;
		}
		tm.arrival = new TransmissionEvent(sendTime + latency, tm);
		Engine.add(tm.arrival);
	}

	/**
	 * Each transmission on the link is cut off after the part already sent, bandwidth times the
	 * time since it started.
	 */
	private void cutOff() {
		if (sending != null) {
			sending.cancel();
			sending = null;
		}
		for (LinkTransmission tm : inTransit) {
			if (tm.arrival != null) tm.arrival.cancel();
			double sent = (SimEngine.time() - tm.start()) * bandwidth;
			SimEngine.log.println(1, logRepShort() + " cut off " + tm.payload().logRepShort());
			tm.payload().handleCutOff(Math.min(sent, tm.payload().realSize()));
		}
		inTransit.clear();
	}

	/**
	 * The end of sending (tm null), which frees the link, or the arrival of tm.
	 */
	private class TransmissionEvent extends Event {
		private final LinkTransmission tm;

		TransmissionEvent(double delay, LinkTransmission tm) {
			super(delay);
			this.tm = tm;
		}

		@Override
		public void handle() {
			if (tm == null) {
				sending = null;
				startNext();
			} else {
				inTransit.remove(tm);
				handleTransmitted(tm);
			}
		}
	}

	/**
	 * A spoiled transmission is lost; otherwise the receiver gets the bundle.
	 */
	private void handleTransmitted(LinkTransmission tm) {
		if (tm.error()) {
			SimEngine.log.println(1, logRepShort() + " error, lost " + tm.payload().logRepShort());
			tm.payload().handleError();
			return;
		}
		Bundle b = (Bundle) tm.payload();
		b.handleReception(this);
		receiver.handleBundle(b, this);
	}

	/**
	 * Records that an end of the link has sensed it going up or down.
	 */
	public void sense(boolean up) {
		double now = SimEngine.time();
		if (up) {
			if (sensedDown && upEventCount > 0) {
				// a down period shorter than the average up period counts as short
				if (now - lastSensedDownEvent < avgUpPeriod()) shortDownEventCount++;
				else longDownEventCount++;
			}
			sensedUp = true; sensedDown = false;
			upEventCount++;
			relativeUpEventCount++;
			lastSensedUpEvent = now;
		} else {
			if (sensedUp) {
				minRelativeUpEventCount = Math.min(minRelativeUpEventCount, relativeUpEventCount);
				maxRelativeUpEventCount = Math.max(maxRelativeUpEventCount, relativeUpEventCount);
			}
			sensedUp = false; sensedDown = true;
			relativeUpEventCount = 0;
			lastSensedDownEvent = now;
		}
	}

	private double avgUpPeriod() {
		return upEventCount == 0 ? 0.0 : SimEngine.time() / upEventCount;
	}

	public boolean sensedUp() {return sensedUp;}
	public boolean sensedDown() {return sensedDown;}
	public double lastSensedUpEvent() {return lastSensedUpEvent;}
	public double lastSensedDownEvent() {return lastSensedDownEvent;}
	public int sensedUpEvents() {return upEventCount;}
	public int lastSensedLongDownEventCount() {return longDownEventCount;}
	public int lastSensedShortDownEventCount() {return shortDownEventCount;}
	public int lastSensedRelativeUpEventCount() {return relativeUpEventCount;}
	public int minSensedRelativeUpEventCount() {
		return minRelativeUpEventCount == Integer.MAX_VALUE ? 0 : minRelativeUpEventCount;
	}
	public int maxSensedRelativeUpEventCount() {return maxRelativeUpEventCount;}

	/**
	 * Arrival of a transmission that Stage carried; one cut off on the way is already dealt with.
	 */
	public void handleTransmitted_stage(LinkTransmission tm) {
		if (inTransit.remove(tm)) handleTransmitted(tm);
	}

	public String logRepShort() {
		return "SimLink(" + index + ": " + transmitter.name() + " -> " + receiver.name() + ")";
	}

	public String logRepLong() {
		return logRepShort() + " " + type + " open: " + open + " latency: " + Log.precision(3, latency)
				+ " bandwidth: " + Log.precision(3, bandwidth);
	}
}
