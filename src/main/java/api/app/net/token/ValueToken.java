/*
 * A token holding an integer value. copyAt makes a token at another place with the same round,
 * universe and value.
 */
package api.app.net.token;

import api.CyberApplication;
import api.app.net.framework.Place;
import api.app.net.framework.Token;

/** A token carrying an integer value.
*/
public class ValueToken extends Token {
	public int value;

	public ValueToken(CyberApplication creator, Place place, int round, double universe, int value) {
		super(creator,place,round,universe);
		this.value = value;
	}

	public Token copyAt(Place newPlace) {
		return new ValueToken(net,newPlace,round,universe,value);
	}

	public String logRepShort() {
		// A token with value 15, for example, ends its short form with (15).
		return super.logRepShort()+"("+value+")";
	}
	public String logRepLong() {
		return super.logRepLong()+" Value: "+value;
	}
}
