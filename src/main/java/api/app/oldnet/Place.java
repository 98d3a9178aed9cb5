package api.app.oldnet;

/** A place of a net, equal by name to the places of the same name in other nodes' nets. */
class Place {
	Net net;
	String name;

	Place(Net net, String name) {
		this.net = net;
		this.name = name;
	}

	public boolean equals(Object o) {
		return o instanceof Place && name.equals(((Place) o).name);
	}

	public int hashCode() {
		return name.hashCode();
	}
}
