/*
 * Checks how CDApp sends knowledge, on a node that Fixture.start builds anew before each test. A
 * shape with many points is split into BlockKnowledge items, and once every block is in the
 * knowledge base a single RestoreEvent carrying the rebuilt shape is queued. An item whose session
 * holds a File is still split, but nothing is queued to restore it. A one-point line given 60000
 * goes as one item. Reading a file through FileContent and copying it through FileAdapter leaves
 * the process with no more open descriptors than before.
 */
package cf.app.brainmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import cf.api.ApplicationKnowledge;
import cf.app.brainmap.events.RestoreEvent;
import cf.common.Event;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Set;

import org.junit.Test;

public class CDAppTest {

	@Test
	public void aLargeItemGoesAsBlocksAndIsRestoredOnceAllHaveCome() throws Exception {
		Fixture.start();
		Point2df[] points = new Point2df[60];
		for (int i = 0; i < points.length; i++) {
			// The y values grow as i squared, so every point differs and the last one, (59, 3481),
			// is easy to compare after the rebuild.
			points[i] = new Point2df(i, i * i);
		}
		ShapeKnowledge sk = new ShapeKnowledge(new ClosedShape(Color.NONE, Color.BLUE, points, points.length), "s");

		// The request is handled at once, so afterwards the test only inspects what is left on the
		// node: its knowledge base and its event queue.
		BrainmapRealWorld.cdApp.handleEvent(new CDRequestEvent(sk, sk.id, 200));

		int blocks = 0;
		for (ApplicationKnowledge k : Fixture.node.kb()) {
			assertTrue(k.toString(), k instanceof BlockKnowledge);
			blocks++;
		}
		// More than three blocks, and nothing but blocks in the base, shows the shape was split
		// rather than stored whole.
		assertTrue("blocks: " + blocks, blocks > 3);
		// The queue is copied into a list so its one event can be read by index without taking it
		// off the queue.
		ArrayList<Event> queued = new ArrayList<Event>(Fixture.node.queue());
		assertEquals(1, queued.size());
		// The rebuilt shape must keep the id, creation time and session of the sent one, and its
		// point at index 59 must equal the last point sent, so the points come back in order.
		ShapeKnowledge restored = (ShapeKnowledge) ((RestoreEvent) queued.get(0)).k;
		assertEquals(sk.id, restored.id);
		assertEquals(sk.creationTime(), restored.creationTime(), 0);
		assertEquals("s", restored.sessionId);
		assertEquals(points[59], restored.s.points[59]);
	}

	@SuppressWarnings("unchecked")
	@Test
	public void anItemHoldingAClassNoMapHoldsIsNotRestored() throws Exception {
		Fixture.start();
		Session s = new Session("s");
		((Set<Object>) (Set<?>) s.engines).add(new File("x"));
		SessionKnowledge k = new SessionKnowledge(s);

		BrainmapRealWorld.cdApp.handleEvent(new CDRequestEvent(k, k.id, 200));

		// More than one item in the base shows the session was still split into blocks, while the
		// empty queue shows no restore was posted.
		assertTrue(Fixture.node.kb().size() > 1);
		assertEquals(0, Fixture.node.queue().size());
	}

	@Test
	public void aFileReadOrCopiedIsClosed() throws Exception {
		Fixture.start();
		File f = File.createTempFile("brainmap", ".txt"), copy = new File(f.getPath() + ".copy");
		f.deleteOnExit();
		copy.deleteOnExit();
		Files.write(f.toPath(), "hi".getBytes());
		FileAdapter fa = new FileAdapter();
		// /proc/self/fd lists this process's open descriptors; where it does not exist assumeTrue
		// skips the test instead of failing it.
		File fds = new File("/proc/self/fd");
		assumeTrue(fds.isDirectory());
		int open = 0;
		for (int i = 0; i < 3; i++) {
			if (1 == i) { // after a first round, which loads the classes
				open = fds.list().length;
			}
			assertEquals(2, FileContent.fileContentFactory(new FileURI(f.getName(), 2, 0), f.getPath()).data.length);
			fa.copyFile(f.getPath(), copy.getPath());
		}
		// The count taken after the first round must be unchanged after two more reads and copies,
		// so each call closes what it opens.
		assertEquals(open, fds.list().length);
	}

	@Test
	public void aSmallItemGoesWhole() throws Exception {
		Fixture.start();
		ShapeKnowledge sk = new ShapeKnowledge(new Line(Color.BLUE, false, false, new Point2df[] { new Point2df(0, 0) }, 1), "s");

		// With 60000 as the limit the line is not split: the base ends with exactly one item, and
		// that item is sk itself.
		BrainmapRealWorld.cdApp.disseminate(sk, sk.id, 60000);

		assertEquals(1, Fixture.node.kb().size());
		assertTrue(Fixture.node.kb().contains(sk));
	}
}
