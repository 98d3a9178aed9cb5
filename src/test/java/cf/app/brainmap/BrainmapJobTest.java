package cf.app.brainmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import cf.api.ApplicationKnowledge;
import cf.app.brainmap.events.SessionEvent;
import cf.app.brainmap.jre.JREGuiAdapter;
import cf.common.Engine;
import cf.common.Param;
import cf.real.RealEngine;
import cf.real.RealNode;
import cf.real.RealWorld;
import cf.util.Log;

import java.awt.Component;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.HashSet;
import java.util.TreeMap;

import javax.swing.JDialog;
import javax.swing.JFrame;

import org.junit.Test;

/**
 * Sketching in the BrainMap window (needs a display, e.g. Xvfb): two nodes, an edge, text in a
 * node, and the edge deleted through the popup menu.
 */
public class BrainmapJobTest {
	private JREGuiAdapter gui;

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

	private void click(int x, int y) {
		mouse(MouseEvent.MOUSE_PRESSED, x, y);
		mouse(MouseEvent.MOUSE_RELEASED, x, y);
		Fixture.drain();
	}

	private void stroke(int[][] points) {
		mouse(MouseEvent.MOUSE_PRESSED, points[0][0], points[0][1]);
		for (int[] p : points) {
			mouse(MouseEvent.MOUSE_DRAGGED, p[0], p[1]);
		}
		mouse(MouseEvent.MOUSE_RELEASED, points[points.length - 1][0], points[points.length - 1][1]);
		Fixture.drain();
	}

	private void circle(int cx, int cy) {
		int[][] points = new int[25][];
		for (int i = 0; i <= 24; i++) {
			points[i] = new int[] { (int) (cx + 50 * Math.cos(i * Math.PI / 12)), (int) (cy + 50 * Math.sin(i * Math.PI / 12)) };
		}
		stroke(points);
	}

	@Test
	public void sketchesAMapInTheWindow() throws Exception {
		boolean display;
		try {
			display = !GraphicsEnvironment.isHeadless() && GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices().length > 0;
		} catch (Throwable e) {
			display = false;
		}
		assumeTrue("no display", display);
		Param.Verbosity = 0;
		RealEngine.initialize();
		Engine.log = new Log(File.createTempFile("brainmap", ".log").getPath());
		RealWorld world = new BrainmapRealEngine().createRealWorld();
		Fixture.node = (RealNode) world.allNodes().get(0);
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
					return;
				}
			}
		});
		user.setDaemon(true);
		user.start();

		world.initialize();
		Fixture.drain();
		BrainmapApp app = BrainmapRealWorld.brainmapApp;
		app.postEvent(new SessionEvent(SessionEvent.TYPE.CREATE, new Session("s"), false, 0, app));
		Fixture.drain();
		assertTrue(gui.isShowing());

		circle(180, 150);
		circle(180, 450);
		assertEquals(2, gui.shapeNum());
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
		int texts = 0;
		for (ApplicationKnowledge k : Fixture.node.kb()) {
			if (k instanceof ShapeKnowledge && gui.getShapeKnowledge(((ShapeKnowledge) k).id) == k
					&& ((ShapeKnowledge) k).s instanceof ClosedShape && "hi".equals(((ClosedShape) ((ShapeKnowledge) k).s).text)) {
				texts++;
			}
		}
		assertEquals(1, texts);

		BufferedImage img = new BufferedImage(gui.getWidth(), gui.getHeight(), BufferedImage.TYPE_INT_RGB);
		gui.paint(img.getGraphics());
		assertNotEquals(img.getRGB(5, 5), img.getRGB(230, 150));

		// the edge's popup menu: Delete
		click(180, 300);
		click(195, 315);
		assertEquals(2, gui.shapeNum());
		assertEquals("{0=2}", degrees(graph));
	}

	/** How many nodes have each number of neighbours. */
	private static String degrees(GraphApp graph) {
		TreeMap<Integer, Integer> r = new TreeMap<Integer, Integer>();
		for (HashSet<String> n : graph.graph.values()) {
			r.merge(n.size(), 1, Integer::sum);
		}
		return r.toString();
	}
}
