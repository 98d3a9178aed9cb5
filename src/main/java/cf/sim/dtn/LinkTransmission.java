package cf.sim.dtn;

/**
 * A payload crossing a link; an error spoils it on arrival.
 */
public class LinkTransmission {
	private final SimLink link;
	private final TransmissionPayload payload;
	private boolean error = false;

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

	public void SetError() {
		error = true;
	}

	public boolean error() {
		return error;
	}
}
