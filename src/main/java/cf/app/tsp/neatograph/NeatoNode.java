package cf.app.tsp.neatograph;

/**
 * A named node pinned at (x, y).
 */
public class NeatoNode {
	String name;
	double x;
	double y;

	public NeatoNode(String name, double x, double y) {
		this.name = name;
		this.x = x;
		this.y = y;
	}
}
