package cf.app.brainmap;

import java.io.Serializable;

/**
 * A point of the map (y grows upward) or of the screen, in float coordinates.
 */
public class Point2df implements Serializable {
	private static final long serialVersionUID = 1L;
	public float x;
	public float y;

	public Point2df(float x, float y) {
		this.x = x;
		this.y = y;
	}

	/** The distance to p. */
	public double length(Point2df p) {
		return Math.hypot(x - p.x, y - p.y);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Point2df && ((Point2df) o).x == x && ((Point2df) o).y == y;
	}

	@Override
	public int hashCode() {
		return Float.hashCode(x) * 31 + Float.hashCode(y);
	}

	@Override
	public String toString() {
		return "(" + x + "," + y + ")";
	}
}
