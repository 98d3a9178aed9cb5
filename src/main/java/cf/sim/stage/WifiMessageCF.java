package cf.sim.stage;

import cf.sim.dtn.LinkTransmission;

/**
 * A wifi message carrying a transmission over a link between two robots.
 */
public class WifiMessageCF extends WifiMessageBase {
	public LinkTransmission tm;
	public boolean tm_cancled = false;

	public WifiMessageCF(String message, LinkTransmission tm) {
		this.message = message;
		this.tm = tm;
	}
}
