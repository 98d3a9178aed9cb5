package cf.app.brainmap;

import java.io.Serializable;

/**
 * A drawn item of the map: its points in map coordinates (y up) and its bounding box, whose
 * left-top lt has the smallest x and the largest y.
 */
public abstract class Shape implements Serializable, Cloneable {
	private static final long serialVersionUID = 1L;
	public String id;
	public Color color;
	public Point2df[] points;
	public int length;
	public Point2df lt;
	public Point2df rb;

	public Shape(String id, Color color, Point2df[] points, int len) {
		this.id = id;
		this.color = color;
		this.points = points;
		this.length = len;
		bound();
	}

	private void bound() {
		lt = new Point2df(Float.MAX_VALUE, -Float.MAX_VALUE);
		rb = new Point2df(-Float.MAX_VALUE, Float.MAX_VALUE);
		for (int i = 0; i < length; i++) {
			lt.x = Math.min(lt.x, points[i].x);
			lt.y = Math.max(lt.y, points[i].y);
			rb.x = Math.max(rb.x, points[i].x);
			rb.y = Math.min(rb.y, points[i].y);
		}
	}

	/**
	 * Whether p lies inside the polygon of the points (closed from the last point back to the
	 * first), by counting the edges that a ray from p to the right crosses.
	 */
	public boolean contains(Point2df p) {
		if (p.x < lt.x || p.x > rb.x || p.y > lt.y || p.y < rb.y) {
			return false;
		}
		boolean in = false;
		for (int i = 0, j = length - 1; i < length; j = i++) {
			Point2df a = points[i], b = points[j];
			if ((a.y > p.y) != (b.y > p.y) && p.x < (b.x - a.x) * (p.y - a.y) / (b.y - a.y) + a.x) {
				in = !in;
			}
		}
		return in;
	}

	/** Whether every point of s lies inside this shape. */
	public boolean contains(Shape s) {
		for (int i = 0; i < s.length; i++) {
			if (!contains(s.points[i])) {
				return false;
			}
		}
		return true;
	}

	/** Whether the two shapes overlap: a point of either lies inside the other. */
	public boolean conflictWith(Shape s) {
		for (int i = 0; i < s.length; i++) {
			if (contains(s.points[i])) {
				return true;
			}
		}
		for (int i = 0; i < length; i++) {
			if (s.contains(points[i])) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Drops the points at the head (or the tail) that lie inside s, keeping the last of them, so
	 * that the line ends at the border of s. A line wholly inside s is left as it is.
	 */
	public void cut(boolean head, Shape s) {
		int from = 0, to = length - 1;
		if (head) {
			while (from < to && s.contains(points[from + 1])) {
				from++;
			}
		} else {
			while (to > from && s.contains(points[to - 1])) {
				to--;
			}
		}
		if (to - from < 1 || (from == 0 && to == length - 1)) {
			return;
		}
		Point2df[] cut = new Point2df[to - from + 1];
		System.arraycopy(points, from, cut, 0, cut.length);
		points = cut;
		length = cut.length;
		bound();
	}

	@Override
	public Shape clone() {
		try {
			return (Shape) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}

	public abstract void paint(GuiAdapter gui);
}
