/*
 * Tests ObjectQuadtree: inserting points for objects, selecting the object near a point or of a
 * given class, growing past its region, and deleting. ring inserts twelve points for one object on
 * a circle of radius 30, spaced 30 degrees apart.
 */
package cf.app.brainmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class ObjectQuadtreeTest {

	private static void ring(ObjectQuadtree t, Object o, float cx, float cy) {
		for (int i = 0; i < 12; i++) {
			// The angle is i times pi/6, so i from 0 to 11 goes once round the circle.
			double a = i * Math.PI / 6;
			t.insert(o, new Point2df((float) (cx + 30 * Math.cos(a)), (float) (cy + 30 * Math.sin(a))));
		}
	}

	@Test
	public void selectsTheObjectNearAPointUntilItIsDeleted() {
		ObjectQuadtree t = new ObjectQuadtree(400, 400, 4);
		Object a = "a", b = "b";
		ring(t, a, 100, 100);
		ring(t, b, -100, -100);
		// a point beyond the region doubles it and stays reachable
		t.insert(b, new Point2df(350, -10));

		// (125, 110) is about 5.1 from ring a's point at 30 degrees, (126, 115), so a is selected.
		assertSame(a, t.select(new Point2df(125, 110), true));
		assertSame(b, t.select(new Point2df(-80, -125), false));
		assertSame(b, t.select(new Point2df(345, -5), false));
		// off any point by more than the selection distance
		assertNull(t.select(new Point2df(100, 100), false));
		// The centre of ring a is 30 from every point of it, yet passing true still selects a.
		assertSame(a, t.select(new Point2df(100, 100), true));
		// Only a String was inserted here, so asking for Line finds nothing.
		assertNull(t.select(new Point2df(125, 110), Line.class));

		t.delete(a);
		// Deleting a takes out every point of it, leaving b as the one object.
		assertEquals(1, t.getObjects().size());
		// With a gone, the same point selects b when true is passed but nothing when false is
		// passed.
		assertSame(b, t.select(new Point2df(125, 110), true));
		assertNull(t.select(new Point2df(125, 110), false));
	}

	@Test
	public void selectsTheObjectOfTheClassAskedForAmongOthersInALeaf() {
		ObjectQuadtree t = new ObjectQuadtree(400, 400, 4);
		t.insert("s", new Point2df(10, 10));
		t.insert(1, new Point2df(1, 1));
		// The Integer lies nearer the origin, but asking for String skips it and returns "s" from
		// the same leaf.
		assertEquals("s", t.select(new Point2df(0, 0), String.class));
	}
}
