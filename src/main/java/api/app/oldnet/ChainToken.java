/*
 * Elephant token carrying an integer counter, which both log forms show next to its place and
 * creation time.
 */
package api.app.oldnet;

import api.CyberApplication;

class ChainToken extends ElephantToken {

	int value;

	ChainToken(CyberApplication creator, Place place) {
		super(creator, place);
	}

		public String logRepShort() {
		return place.name + "(" + value + ")" + "[" + creationTime() + "]";
	}

	public String logRepLong() {
		return super.logRepLong()+ " Value: " + value;
	}

}
