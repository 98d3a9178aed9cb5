package cf.sim.dtn;

import cf.common.Engine;
import cf.common.Event;

/**
 * A payload crossing a link; an error spoils it on arrival.
 */
public class LinkTransmission {
	private final SimLink link;
	private final TransmissionPayload payload;
	private boolean error = false;
	private final double start = Engine.time();
	Event arrival; // scheduled by the link that sends it

	public LinkTransmission(SimLink link, TransmissionPayload payload) {
		this.link = link;
		this.payload = payload;
	}

	public SimLink link() {
		return link;
	}

	public TransmissionPayload payload() {
		return payload;
	}

	public double start() {
		return start;
	}

	public void SetError() {
		error = true;
	}

	public boolean error() {
		return error;
	}
}
