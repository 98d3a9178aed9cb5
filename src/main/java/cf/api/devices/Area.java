/*
 * A serializable named place whose coordinates are NaN when it has no point.
 */
package cf.api.devices;

import java.io.Serializable;

/**
 * A named area, optionally at a point (x, y).
 */
public class Area implements Serializable {
	private static final long serialVersionUID = 1L;
	private final String name;
	private final double x, y;

	public Area(String name) {
		this(name, Double.NaN, Double.NaN);
	}

	public Area(String name, double x, double y) {
		this.name = name;
		this.x = x;
		this.y = y;
	}

	public String name() {
		return name;
	}

	public double posx() {
		return x;
	}

	public double posy() {
		return y;
	}

	public String logRepLong() {
		// Only x is tested: Area("hall") prints "hall", while Area("hall", 1, 2) prints
		// "hall(1.0,2.0)".
		return Double.isNaN(x) ? name : name + "(" + x + "," + y + ")";
	}

	@Override
	public String toString() {
		return logRepLong();
	}
}
