package cf.app.tsp.neatograph;

/**
 * An undirected edge between the nodes named n1 and n2.
 */
public class NeatoEdge {
	String n1;
	String n2;

	public NeatoEdge(String n1, String n2) {
		this.n1 = n1;
		this.n2 = n2;
	}
}
