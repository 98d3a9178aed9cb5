package api.app.net.framework;

/** A place of a net. Places are equal by name, since tokens from other nodes point at the
	places of their own nets.
*/
public class Place extends NetElement {
	public Place(Net net, String name) {
		super(net,name);
	}

	public boolean equals(Object o) {
		return o instanceof Place && name.equals(((Place)o).name);
	}

	public int hashCode() {
		return name.hashCode();
	}
}
