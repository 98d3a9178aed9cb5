package cf.sim.pn;

import cf.sim.SimEngine;
import cf.sim.dtn.SimLink;

/**
 * Opens a link while its transmitter holds a token in one place and its receiver in another.
 */
public class Contact {
	private final SimLink link;
	private final Place transmitter;
	private final Place receiver;

	public Contact(SimLink link, Place transmitter, Place receiver) {
		this.link = link;
		this.transmitter = transmitter;
		this.receiver = receiver;
	}

	public boolean open(SimLink l) {
		return l == link && transmitter.contains(l.transmitter()) && receiver.contains(l.receiver());
	}

	public void print() {
		SimEngine.rep.println("Contact " + link.logRepShort() + ": " + transmitter.logRepShort() + " -> "
				+ receiver.logRepShort());
	}
}
