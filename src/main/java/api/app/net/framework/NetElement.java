package api.app.net.framework;

/** A place or transition of a net; index is its number in the net.
*/
public abstract class NetElement {
	protected Net net;
	protected String name;
	protected int index;

	protected NetElement(Net net, String name) {
		this.net = net;
		this.name = name;
		index = net.numElements();
		net.elements.add(this);
	}
}
