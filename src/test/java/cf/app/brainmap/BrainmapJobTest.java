/*
 * GUI tests of BrainMap, each skipped unless a display is present. The sketch test starts a real
 * engine with a temporary log and takes the JREGuiAdapter from the open frames. It feeds the
 * adapter synthetic mouse and key events and calls Fixture.drain after each gesture. Then it
 * checks shape counts, graph degrees, knowledge, painted pixels and saving and loading a map. A
 * daemon thread closes any showing dialog every 50 ms, so message boxes never block. The image
 * test shows a red PNG in ImageViewer and polls the screen until it appears.
 */
package cf.app.brainmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import cf.api.ApplicationKnowledge;
import cf.app.brainmap.events.MapFileEvent;
import cf.app.brainmap.events.SessionEvent;
import cf.app.brainmap.jre.ImageViewer;
import cf.app.brainmap.jre.JREGuiAdapter;
import cf.common.Engine;
import cf.common.Event;
import cf.common.KnowledgeBase;
import cf.common.Param;
import cf.real.RealEngine;
import cf.real.RealNode;
import cf.real.RealWorld;
import cf.util.Log;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeMap;

import javax.imageio.ImageIO;
import javax.swing.JDialog;
import javax.swing.JFrame;

import org.junit.Test;

/**
 * Sketching in the BrainMap window (needs a display, e.g. Xvfb): two nodes, an edge, text in a
 * node, and the edge deleted through the popup menu.
 */
public class BrainmapJobTest {
	/**
	 * Set only by the sketch test; the mouse and key helpers send their events to it.
	 */
	private JREGuiAdapter gui;

	/**
	 * Calls the adapter's listener methods directly instead of going through the AWT event queue.
	 * Any id other than pressed or dragged is delivered as a release.
	 */
	private void mouse(int id, int x, int y) {
		MouseEvent e = new MouseEvent(gui, id, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1);
		if (MouseEvent.MOUSE_PRESSED == id) {
			gui.mousePressed(e);
		} else if (MouseEvent.MOUSE_DRAGGED == id) {
			gui.mouseDragged(e);
		} else {
			gui.mouseReleased(e);
		}
	}

	/**
	 * Drains after the release, so the click's effects are in place before the next step.
	 */
	private void click(int x, int y) {
		mouse(MouseEvent.MOUSE_PRESSED, x, y);
		mouse(MouseEvent.MOUSE_RELEASED, x, y);
		Fixture.drain();
	}

	/**
	 * The press lands on the first point, every point including the first is then sent as a drag,
	 * and the release lands on the last point.
	 */
	private void stroke(int[][] points) {
		mouse(MouseEvent.MOUSE_PRESSED, points[0][0], points[0][1]);
		for (int[] p : points) {
			mouse(MouseEvent.MOUSE_DRAGGED, p[0], p[1]);
		}
		mouse(MouseEvent.MOUSE_RELEASED, points[points.length - 1][0], points[points.length - 1][1]);
		Fixture.drain();
	}

	/**
	 * Makes a circle of radius 50 from 25 points 15 degrees apart; the last angle is a full turn,
	 * so the stroke closes. For circle(180, 150) the first point is (230, 150).
	 */
	private void circle(int cx, int cy) {
		int[][] points = new int[25][];
		for (int i = 0; i <= 24; i++) {
			points[i] = new int[] { (int) (cx + 50 * Math.cos(i * Math.PI / 12)), (int) (cy + 50 * Math.sin(i * Math.PI / 12)) };
		}
		stroke(points);
	}

	/**
	 * Any failure while probing the graphics environment counts as no display, so the tests are
	 * skipped instead of erroring.
	 */
	private static boolean display() {
		try {
			return !GraphicsEnvironment.isHeadless() && GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices().length > 0;
		} catch (Throwable e) {
			return false;
		}
	}

	@SuppressWarnings("unchecked")
	@Test
	public void sketchesAMapInTheWindow() throws Exception {
		assumeTrue("no display", display());
		Param.Verbosity = 0;
		RealEngine.initialize();
		// Engine logging goes to a temporary file.
		Engine.log = new Log(File.createTempFile("brainmap", ".log").getPath());
		RealWorld world = new BrainmapRealEngine().createRealWorld();
		Fixture.node = (RealNode) world.allNodes().get(0);
		// Keeps the JREGuiAdapter that is the first component of a JFrame's content pane; if
		// several frames hold one, the last one visited wins.
		for (Frame f : Frame.getFrames()) {
			Component c = f instanceof JFrame ? ((JFrame) f).getContentPane().getComponent(0) : null;
			if (c instanceof JREGuiAdapter) {
				gui = (JREGuiAdapter) c;
			}
		}
		// the user acknowledges every message
		Thread user = new Thread(() -> {
			while (true) {
				for (Window w : Window.getWindows()) {
					if (w instanceof JDialog && w.isShowing()) {
						w.dispose();
					}
				}
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					// Interruption is the only way this loop ends.
					return;
				}
			}
		});
		// A daemon thread, so the endless loop does not keep the JVM alive after the tests.
		user.setDaemon(true);
		user.start();

		// Started after the dialog closer, so messages shown during start-up are dismissed too.
		world.initialize();
		Fixture.drain();
		BrainmapApp app = BrainmapRealWorld.brainmapApp;
		app.postEvent(new SessionEvent(SessionEvent.TYPE.CREATE, new Session("s"), false, 0, app));
		Fixture.drain();
		assertTrue(gui.isShowing());

		circle(180, 150);
		circle(180, 450);
		// Each closed circular stroke counts as one shape.
		assertEquals(2, gui.shapeNum());
		// A vertical stroke from (180, 150) to (180, 450) in 30-pixel steps joins the two circle
		// centres. It adds a third shape and one edge: {1=2} means two nodes with one neighbour
		// each.
		int[][] edge = new int[11][];
		for (int i = 0; i <= 10; i++) {
			edge[i] = new int[] { 180, 150 + 30 * i };
		}
		stroke(edge);
		assertEquals(3, gui.shapeNum());
		GraphApp graph = BrainmapRealWorld.graphApp;
		assertEquals("{1=2}", degrees(graph));

		// a double click in the upper node, then text
		click(180, 140);
		click(180, 140);
		for (char c : "hi\n".toCharArray()) {
			gui.keyTyped(new KeyEvent(gui, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0, KeyEvent.VK_UNDEFINED, c));
		}
		Fixture.drain();
		// Counts the ShapeKnowledge items that are the adapter's current item for their id and
		// whose closed shape holds the text "hi"; exactly one must match.
		int texts = 0;
		for (ApplicationKnowledge k : Fixture.node.kb()) {
			if (k instanceof ShapeKnowledge && gui.getShapeKnowledge(((ShapeKnowledge) k).id) == k
					&& ((ShapeKnowledge) k).s instanceof ClosedShape && "hi".equals(((ClosedShape) ((ShapeKnowledge) k).s).text)) {
				texts++;
			}
		}
		assertEquals(1, texts);

		// Paints into an offscreen image. The pixel at (230, 150), the upper circle's rightmost
		// point, must differ from the corner pixel at (5, 5).
		BufferedImage img = new BufferedImage(gui.getWidth(), gui.getHeight(), BufferedImage.TYPE_INT_RGB);
		gui.paint(img.getGraphics());
		assertNotEquals(img.getRGB(5, 5), img.getRGB(230, 150));

		// the edge's popup menu: Delete
		click(180, 300);
		// After the delete, two shapes remain and neither node has a neighbour: {0=2}.
		click(195, 315);
		assertEquals(2, gui.shapeNum());
		assertEquals("{0=2}", degrees(graph));

		// a node with a fill colour is filled
		Point2df[] square = { new Point2df(80, 180), new Point2df(120, 180), new Point2df(120, 220), new Point2df(80, 220) };
		// The blue-filled square is added as knowledge directly instead of being drawn.
		gui.addShapeKnowledge(new ShapeKnowledge(new ClosedShape(Color.BLUE, Color.BLACK, square, 4), "s"));
		// Repaints into the same image, so it shows the new shape.
		gui.paint(img.getGraphics());
		assertEquals(java.awt.Color.BLUE.getRGB(), img.getRGB(280, 100));

		// the saved map loads again; a file holding a class that no map holds is refused
		File map = File.createTempFile("brainmap", ".map");
		map.deleteOnExit();
		SketchApp sketch = BrainmapRealWorld.sketchApp;
		sketch.handleEvent(new MapFileEvent(MapFileEvent.TYPE.SAVE, map.getPath()));
		// Saving and then loading the same file must bring in exactly one session.
		assertEquals(1, loads(sketch, map));
		// The unchecked casts put a File into the session's engines set, so the written knowledge
		// base holds a class that no map holds; loading it must bring in no session.
		Session foreign = new Session("f");
		((Set<Object>) (Set<?>) foreign.engines).add(new File("x"));
		KnowledgeBase kb = new KnowledgeBase();
		kb.add(new SessionKnowledge(foreign));
		// try-with-resources closes the stream, so the file is complete before it is loaded.
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(map))) {
			out.writeObject(kb);
		}
		assertEquals(0, loads(sketch, map));
	}

	/** How many sessions loading the map file brings in. */
	private static int loads(SketchApp sketch, File map) {
		// The queue is cleared first, so only the events posted by this load are counted.
		Fixture.node.queue().clear();
		sketch.handleEvent(new MapFileEvent(MapFileEvent.TYPE.LOAD, map.getPath()));
		int n = 0;
		for (Event e : Fixture.node.queue()) {
			// Only SessionEvents of type LOAD count.
			n += e instanceof SessionEvent && SessionEvent.TYPE.LOAD == ((SessionEvent) e).type ? 1 : 0;
		}
		return n;
	}

	@Test
	public void showsAnImageUnderItsTitle() throws Exception {
		assumeTrue("no display", display());
		File png = File.createTempFile("brainmap", ".png");
		png.deleteOnExit();
		// A 40 x 40 all-red image, written as a temporary PNG.
		BufferedImage red = new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB);
		Graphics g = red.getGraphics();
		g.setColor(java.awt.Color.RED);
		g.fillRect(0, 0, 40, 40);
		ImageIO.write(red, "png", png);
		ImageViewer viewer = ImageViewer.getInstance();
		viewer.showImage("picture", png.getPath());
		assertEquals("picture", viewer.getTitle());
		// The pixel 20 pixels into the content pane is the centre of the image when it is drawn at
		// the pane's origin.
		Point at = viewer.getContentPane().getLocationOnScreen();
		Robot robot = new Robot();
		// Reads the real screen up to 50 times, 100 ms apart (about 5 s), because the window may
		// take time to be drawn.
		for (int i = 0; i < 50 && !java.awt.Color.RED.equals(robot.getPixelColor(at.x + 20, at.y + 20)); i++) {
			Thread.sleep(100);
		}
		assertEquals(java.awt.Color.RED, robot.getPixelColor(at.x + 20, at.y + 20));
	}

	/** How many nodes have each number of neighbours. */
	private static String degrees(GraphApp graph) {
		// A TreeMap keeps the degrees sorted, so the string is stable; for example, {1=2} means
		// two nodes with one neighbour each.
		TreeMap<Integer, Integer> r = new TreeMap<Integer, Integer>();
		for (HashSet<String> n : graph.graph.values()) {
			// Adds 1 to the count for this node's number of neighbours.
			r.merge(n.size(), 1, Integer::sum);
		}
		return r.toString();
	}
}
