/*
 * Implements the application's drawing and input adapter on Swing. One JFrame holds this panel,
 * which keeps a table of shape knowledge by id and paints each visible shape through callbacks to
 * its draw methods. Mouse, key and window events are turned into events posted to the sketch
 * application. Map coordinates have y growing upward and are converted to screen pixels against
 * maplt, the map point at the panel's top-left corner, which moveScreen shifts between
 * startToMoveScreen and finishToMoveScreen. The draw methods only work while paintComponent runs,
 * because they use the Graphics it stores.
 */
package cf.app.brainmap.jre;

import cf.app.brainmap.ALIGN;
import cf.app.brainmap.BrainmapRealWorld;
import cf.app.brainmap.Color;
import cf.app.brainmap.GuiAdapter;
import cf.app.brainmap.Point2df;
import cf.app.brainmap.PopupMenu;
import cf.app.brainmap.Session;
import cf.app.brainmap.Shape;
import cf.app.brainmap.ShapeKnowledge;
import cf.app.brainmap.SketchApp;
import cf.app.brainmap.events.FilePathEvent;
import cf.app.brainmap.events.MapFileEvent;
import cf.app.brainmap.events.PopupMenuEvent;
import cf.app.brainmap.events.PressEvent;
import cf.app.brainmap.events.SessionEvent;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class JREGuiAdapter extends JPanel implements GuiAdapter, MouseListener, KeyListener, MouseMotionListener, MouseWheelListener, WindowListener {

	/**
	 * Initial frame size in pixels; the constructor derives the first map origin from it.
	 */
	private static final int INITIAL_FRAME_WIDTH	= 360;
	private static final int INITIAL_FRAME_HEIGHT	= 600;

    private JFrame frame;
    private FontMetrics fm;
    /**
     * Set only during paintComponent, so the Shape.paint callbacks can reach the current Graphics;
     * it is null at all other times.
     */
    private Graphics g = null;

	private static final int BS = 8;

	/**
	 * Gates keyTyped; it stays false until enableKeyInput is called.
	 */
	private boolean isKeyBoradEnabled;
	/**
	 * Set on each left or right press, so the drag events that follow report the same button.
	 */
	private boolean isRightButton = false;

	/**
	 * Images by file path, filled by background threads in cachingImage and read by drawImage.
	 */
	private Hashtable<String, Image> cachedImages;

    private PopupMenu popupMenu = null;
    /**
     * The selected shape's colour from before it was turned red, put back by closePopupMenu.
     */
    private Color selectedShapeColor = null;
    /**
     * Copy of the selected shape, painted red over the map until the popup closes.
     */
    private ShapeKnowledge selectedShapeKnowledge = null;

	private double resolution = 1.0;

	/**
	 * Map top-left saved at the start of a drag; while it is null, moveScreen does nothing.
	 */
	private Point2df startlt = null;
	/**
	 * Map coordinate of the panel's top-left pixel; map x grows right and map y grows up.
	 */
	private Point2df maplt = null;

	private Shape tempShape = null;

	/**
	 * Shapes by id; addShapeKnowledge refuses a second entry with the same id.
	 */
	private Hashtable<String, ShapeKnowledge> shapes;

	private SessionBrowser sessionBrowser = null;
	
	static {
		// Runs when the class loads, ahead of any frame being created, so the setting is in place
		// before AWT reads it.
		System.setProperty("java.awt.headless", "false");
		System.out.println("Headless=" + GraphicsEnvironment.isHeadless());
	}

    public JREGuiAdapter() {
		cachedImages = new Hashtable<String, Image>();
		shapes = new Hashtable<String, ShapeKnowledge>();
		// initFrame must run first, because the font metrics and the map origin below read this
		// panel and the frame size.
		initFrame();
		fm = this.getFontMetrics(this.getFont());
		isKeyBoradEnabled = false;
		int width = frame.getSize().width;
		int height = frame.getSize().height;
		// Centres the map origin: for the 360x600 frame, maplt is (-180, 300), so map point (0, 0)
		// projects to screen (180, 300).
		maplt = new Point2df(-width/2, height/2);
    }

    private void initFrame() {
        frame = new JFrame("BrainMap");
		// Closing is handled in windowClosing, which asks about saving instead of exiting.
		frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        frame.setSize(new Dimension(INITIAL_FRAME_WIDTH, INITIAL_FRAME_HEIGHT));
		int x = (Toolkit.getDefaultToolkit().getScreenSize().width - INITIAL_FRAME_WIDTH)/2;
		int y = (Toolkit.getDefaultToolkit().getScreenSize().height - INITIAL_FRAME_HEIGHT)/2;
		frame.setLocation(x, y);
        frame.add(this);

        this.addMouseListener(this);
        this.addMouseWheelListener(this);
		this.addMouseMotionListener(this);
		// Keys are heard on the frame, while mouse events are heard on the panel.
		frame.addKeyListener(this);
		frame.addWindowListener(this);
    }

	/* attach file */
	@Override
	public void attachFile() {
		filebrowser("Attach");
	}

	@Override
	public void failedToLoadSession(String errmsg) {
		// The error is reported first, and then the app is asked to show the session list again.
		popupMsg(errmsg);

		SketchApp app = BrainmapRealWorld.sketchApp;
		app.postEvent(new SessionEvent(SessionEvent.TYPE.SHOW, app));
	}

	@Override
	public void successToLoadSession() {

	}

	@Override
	public void successToSaveSession() {
		popupMsg("Session Saved");
	}

	@Override
	public void failedToSaveSession() {
		popupMsg("Failed to Save Session");
	}

	@Override
	public void successToAttachFile() {

	}

    @Override
    public void showDrawingPane(String title) {
		frame.setTitle(title);
		// Takes over the session browser's position, so the swap between the two windows happens
		// in place.
		if(null != sessionBrowser) {
			frame.setLocation(sessionBrowser.getLocation());
			sessionBrowser.setVisible(false);
		}
        frame.setVisible(true);
    }

	@Override
    public void hideDrawingPane() {
        frame.setVisible(false);
    }

    @Override
	public synchronized void paintComponent(Graphics g) {
		super.paintComponent(g);

		// Stored for the draw callbacks each shape makes, and cleared at the end so that drawing
		// outside a paint throws.
		this.g = g;
        // Shapes whose box lies wholly off the frame are skipped.
        for(String key : shapes.keySet()) {
            Shape s = shapes.get(key).s;
            if(isVisibleOnScreen(s)) {
                s.paint(this);
            }
        }

		if(null != tempShape && isVisibleOnScreen(tempShape)) {
			tempShape.paint(this);
		}

		// The red copy is drawn after, and so over, its original; the popup menu comes last so
		// that it stays on top.
		if(null != selectedShapeKnowledge) {
            selectedShapeKnowledge.s.paint(this);
        }

        if(null != popupMenu) {
            popupMenu.paint(this);
        }

		this.g = null;
	}

    @Override
    public void drawLine(Point2df[] points, int length, Color color) {
		Graphics g = getCurrentGraphics();
		if(null == g){
			throw new NullPointerException("Current graphics is unavailable.");
		}

		g.setColor(shapeColor2JREColor(color));
		Point2df[] projectedPoints = projectToScreen(points, length);
		// Draws length-1 segments joining consecutive points, so a length below 2 draws nothing.
		for(int pointIndex = 1; pointIndex < length; ++pointIndex) {
			Point2df p1 = projectedPoints[pointIndex-1];
			Point2df p2 = projectedPoints[pointIndex];
			g.drawLine((int)p1.x, (int)p1.y, (int)p2.x, (int)p2.y);
		}
	}

    @Override
    public void drawString(String str, ALIGN align, Point2df p, Color color) {
		Graphics g = getCurrentGraphics();
		if(null == g){ 
			throw new NullPointerException("Current graphics is unavailable.");
		}

        // Alignment is applied in screen pixels after projection, and Graphics.drawString takes
        // the left end of the baseline.
        p = projectToScreen(p);
		int width = fm.stringWidth(str);
		int height = fm.getHeight();

		g.setColor(shapeColor2JREColor(color));

		switch(align) {
			// Example: a string 40 px wide and 16 px high at screen (100, 50) is drawn at (80,
			// 58).
			case CENTER:
				Point2df lb = new Point2df(p.x - width/2.0f, p.y + height/2.0f);
				g.drawString(str, (int)lb.x, (int)lb.y);
				break;
			case CENTER_BOTTOM:
				g.drawString(str, (int)(p.x - width/2.0f), (int)p.y);
				break;
			case LEFT_TOP:
				g.drawString(str, (int)p.x, (int)p.y + height);
				break;
			case RIGHT_TOP:
				g.drawString(str, (int)p.x - width, (int)p.y + height);
				break;
		}
    }

    @Override
    public void drawFilledRect(Point2df lt, float width, float height, Color color) {
		Graphics g = getCurrentGraphics();
		if(null == g){
			throw new NullPointerException("Current graphics is unavailable.");
		}

		lt = projectToScreen(lt);

		g.setColor(shapeColor2JREColor(color));
		// Only the corner is projected; width and height are used as pixels, so the rectangle
		// extends right and down on screen.
		g.fillRect((int)lt.x, (int)lt.y, (int)width, (int)height);
    }

    @Override
    public void drawFilledCircle(Point2df center, float radius, Color color) {
		Graphics g = getCurrentGraphics();
		if(null == g){
			throw new NullPointerException("Current graphics is unavailable.");
		}

		center = projectToScreen(center);

		g.setColor(shapeColor2JREColor(color));
		// The diameter is the truncated radius doubled, so a radius of 2.7 gives a 4 px oval.
		g.fillOval((int)(center.x-radius), (int)(center.y-radius), (int)radius*2, (int)radius*2);
    }

    @Override
    public void drawFilledPolygon(Point2df[] points, int length, Color lineColor, Color fillColor) {
        Graphics g = getCurrentGraphics();
        if(null == g){
            throw new NullPointerException("Current graphics is unavailable.");
        }

        Point2df[] projectedPoints = projectToScreen(points, length);	
        // NONE is no fill; a fill goes under the outline.
        if(Color.NONE != fillColor) {
            int[] xs = new int[length], ys = new int[length];
            for(int pointIndex = 0; pointIndex < length; ++pointIndex) {
                xs[pointIndex] = (int)projectedPoints[pointIndex].x;
                ys[pointIndex] = (int)projectedPoints[pointIndex].y;
            }
            g.setColor(shapeColor2JREColor(fillColor));
            g.fillPolygon(xs, ys, length);
        }

        g.setColor(shapeColor2JREColor(lineColor));
        // The outline joins consecutive points only, so it is closed only if the last point
        // repeats the first; fillPolygon closes the fill by itself.
        for(int pointIndex = 1; pointIndex < length; ++pointIndex) {
            Point2df p1 = projectedPoints[pointIndex-1];
            Point2df p2 = projectedPoints[pointIndex];
            g.drawLine((int)p1.x, (int)p1.y, (int)p2.x, (int)p2.y);
        }
    }

    @Override
    public void drawImage(String path, Point2df center, float width, float height) {
		Graphics g = this.getCurrentGraphics();
		if(null == g) {
			throw new NullPointerException("Current graphics is unavailable.");
		}

		Image img = cachedImages.get(path);
		if(null == img) {
			// loaded in the background; a repaint follows once it is cached
			cachingImage(path);
		}
		else {
			// Width and height are screen pixels laid around the projected centre. Passing this
			// panel as observer repaints as the image data arrives.
			center = projectToScreen(center);
			Point2df leftTop = new Point2df(center.x - width/2.0f, center.y - height/2.0f);
			g.drawImage(img, (int)leftTop.x, (int)leftTop.y, (int)width, (int)height, this);
		}
    }

	@Override
	public Point2df projectToScreen(Point2df p) {
		// Example with maplt (-180, 300): map point (20, 100) becomes screen point (200, 200).
		return new Point2df(p.x-maplt.x, maplt.y-p.y);
	}

	/**
	 * Projects the first len points into a new array and leaves the input untouched.
	 */
	public Point2df[] projectToScreen(Point2df[] points, int len) {
		Point2df[] projected = new Point2df[len];
		for(int i = 0; i < len; ++i) {
			projected[i] = projectToScreen(points[i]);
		}
		return projected;
	}

	@Override
	public Point2df projectToMap(Point2df p) {
		// Inverse of projectToScreen: screen (200, 200) with maplt (-180, 300) gives map (20,
		// 100). Mouse points go through this before they reach the popup menu.
		return new Point2df(maplt.x+p.x, maplt.y-p.y);
	}

	private Point2df[] projectToMap(Point2df[] points, int len) {
		Point2df[] projected = new Point2df[len];
		for(int i = 0; i < len; ++i) {
			projected[i] = projectToMap(points[i]);
		}
		return projected;
	}

	/* State change */
	@Override
	public void enableKeyInput() {
		isKeyBoradEnabled = true;
	}

	@Override
	public void disableKeyInput() {
		isKeyBoradEnabled = false;
	}

    /* Add, Remove, Get Shape Knowledge */
    @Override
    public synchronized boolean addShapeKnowledge(ShapeKnowledge s) {
		// A duplicate id leaves the existing entry in place and returns false without repainting.
		if(null != shapes.get(s.id)) {
			return false;
		}
        shapes.put(s.id, s);
		repaint();
		return true;
    }


    @Override
    public synchronized void removeAllShapeKnowledge() {
        // Replaces the table instead of clearing it; no repaint is requested here.
        shapes = new Hashtable<String, ShapeKnowledge>();
    }

    @Override
    public synchronized void removeShapeKnowledge(ShapeKnowledge s) {
        shapes.remove(s.id);
		repaint();
    }

    @Override
    public ShapeKnowledge getShapeKnowledge(String id) {
		return shapes.get(id);
    }

	@Override
	public ShapeKnowledge selectShapeKnowledge(String id) {
		ShapeKnowledge s = shapes.get(id);
		// For an unknown id, this returns null and leaves any current selection as it is.
		if(null == s) {
			return null;
		}
		// The copy is coloured red and painted over the map. Its earlier colour is saved for
		// closePopupMenu, and the stored entry, not the copy, is returned.
		selectedShapeKnowledge = s.clone();
		selectedShapeColor = s.s.color;
		selectedShapeKnowledge.s.color = Color.RED;
		repaint();
		return s;
	}
    
    @Override
	public synchronized void addTempShape(Shape s) {
		// Only one temporary shape is kept, and a new one replaces the last.
		tempShape = s;
		repaint();
    }

    @Override
	public synchronized void removeTempShape() {
		if(null != tempShape) {
			tempShape = null;
		}
		repaint();
    }

	@Override
	public int shapeNum() {
		return shapes.size();
	}

	@Override
	public void moveScreen(Point2df vector) {
		// Ignored unless startToMoveScreen has recorded a start point.
		if(null == startlt) {
			return;
		}
		// The vector is an offset from the drag start, not from the last call. Start (-180, 300)
		// with vector (30, -10) sets maplt to (-150, 290), moving the view 30 right and 10 down on
		// the map.
		maplt = new Point2df(startlt.x + vector.x, startlt.y + vector.y);
		repaint();
	}

	@Override
	public void startToMoveScreen() {
		// Copies maplt, so later moveScreen offsets are measured from this point.
		startlt = new Point2df(maplt.x, maplt.y);
	}

	@Override
	public void finishToMoveScreen() {
		startlt = null;
	}

	/* Interact With Sketch */
	public void filebrowser(String selectButtonName) {
		// The chooser's confirm button carries the given label, and only an approved choice posts
		// a FilePathEvent with the absolute path.
		JFileChooser c = new JFileChooser();
		int rval = c.showDialog(this.frame, selectButtonName);
		SketchApp app = BrainmapRealWorld.sketchApp;

		switch(rval){
		case JFileChooser.APPROVE_OPTION:
			app.postEvent(new FilePathEvent(c.getSelectedFile().getAbsolutePath()));
			break;
		case JFileChooser.CANCEL_OPTION:
			break;
		case JFileChooser.ERROR_OPTION:
		default:
			break;
		}
	}

	@Override
	public void sessionbrowser() {
		// Hides the drawing frame and shows the session browser at the same place, creating the
		// browser on first use.
		frame.setVisible(false);
		if(null == sessionBrowser) {
			sessionBrowser = new SessionBrowser(this, frame.getLocation());
		}
		else {
			sessionBrowser.setVisible(true, frame.getLocation());
		}
	}

	@Override
	public void updateSessions(ArrayList<Session> sessions) {
		// Dropped if the browser has not been opened yet.
		if(null != sessionBrowser) {
			sessionBrowser.updateSessions(sessions);
		}
	}
    
    @Override
    public void popupMsg(String msg) {
        JOptionPane.showMessageDialog(this, msg, "Warning", JOptionPane.PLAIN_MESSAGE, null);
    }

    public void popupLoadDialog() {
        // Only an approved choice posts a LOAD MapFileEvent with the absolute path; cancel and
        // error post nothing.
        JFileChooser c = new JFileChooser();
        int rval = c.showDialog(this.frame, "Load");
        SketchApp app = BrainmapRealWorld.sketchApp;
        switch(rval){
        case JFileChooser.APPROVE_OPTION:
        	app.postEvent(new MapFileEvent(MapFileEvent.TYPE.LOAD, c.getSelectedFile().getAbsolutePath()));
            break;
        case JFileChooser.CANCEL_OPTION:
            break;
        case JFileChooser.ERROR_OPTION:
        default:
            break;
        }
    }

    @Override
    public void popupmenu(Point2df p) {
        // Menu width is the widest label plus 10 px per entry, and height is the font height plus
        // 20 px per entry. With three entries, a widest label of 60 px and a 15 px font, the menu
        // is 90 x 105.
        int maxWidth = 0;
        for(int i = 0; i < PopupMenu.MENU_NUM; ++i) {
            if(maxWidth < fm.stringWidth(PopupMenuEvent.menus[i])) {
                maxWidth = fm.stringWidth(PopupMenuEvent.menus[i]);
            }
        }
        int width = maxWidth + PopupMenu.MENU_NUM*10; // 10 means padding width
        int height = (fm.getHeight() + 20) * PopupMenu.MENU_NUM; // 20 means padding height
        int frameWidth = frame.getSize().width;
        int frameHeight = frame.getSize().height;
        // The menu also gets the map point of the screen's top-left corner and the frame size.
        popupMenu = new PopupMenu(p, projectToMap(new Point2df(0, 0)), width, height, frameWidth, frameHeight);
        repaint();
    }

    /**
     * Asks yes, no or cancel. On yes a chooser follows: an approved file posts a MapFileEvent of
     * the given type, and any other outcome shows a message. Returns the confirm answer for the
     * caller to branch on.
     */
    private int showMapFileDialog(MapFileEvent.TYPE type, String msg, String buttonName) {
        int ret = JOptionPane.showConfirmDialog(this, msg);
        switch(ret) {
        	case JOptionPane.YES_OPTION:
            JFileChooser c = new JFileChooser();
            int rval = c.showDialog(this.frame, buttonName);
            SketchApp app = BrainmapRealWorld.sketchApp;
            switch(rval){
			case JFileChooser.APPROVE_OPTION:
				app.postEvent(new MapFileEvent(type, c.getSelectedFile().getAbsolutePath()));
				break;
			case JFileChooser.CANCEL_OPTION:
			case JFileChooser.ERROR_OPTION:
			default:
				JOptionPane.showMessageDialog(c, "Failed to attach a file.");
				break;
			}
			break;
			case JOptionPane.NO_OPTION:
			break;
			case JOptionPane.CANCEL_OPTION:
			break;
		}
		return ret;
    }

    private void closePopupMenu() {
        // The saved colour is set back on the selected copy before the copy is dropped.
        popupMenu = null;
        if(null != selectedShapeKnowledge) {
            selectedShapeKnowledge.s.color = selectedShapeColor;
        }
        selectedShapeKnowledge = null;
        repaint();
    }

	/**
	 * Skips paths already cached. The thread stores the toolkit image and repaints, so the waiting
	 * drawImage call can draw it on the next pass.
	 */
	private synchronized void cachingImage(final String path) {
		if(null == cachedImages.get(path)) {
			
			new Thread() {
			
				@Override
				public void run() {
					cachedImages.put(path, Toolkit.getDefaultToolkit().createImage(path));
					repaint();
				}
			
			}.start();
		}
	}

    private java.awt.Color shapeColor2JREColor(Color color) {
		// Any colour not listed, including NONE, falls back to green.
		switch(color) {
		case BLACK:			return java.awt.Color.BLACK;
		case CYAN: 			return java.awt.Color.CYAN;
		case RED: 			return java.awt.Color.RED;
		case YELLOW: 		return java.awt.Color.YELLOW;
		case BLUE: 			return java.awt.Color.BLUE;
		case GRAY: 			return java.awt.Color.GRAY;
		case DARK_GRAY: 	return java.awt.Color.DARK_GRAY;
		case GREEN: 		return java.awt.Color.GREEN;
		case LIGHT_GRAY: 	return java.awt.Color.LIGHT_GRAY;
		case MAGENTA: 		return java.awt.Color.MAGENTA;
		case ORANGE: 		return java.awt.Color.ORANGE;
		case PINK: 			return java.awt.Color.PINK;
		case WHITE: 		return java.awt.Color.WHITE;
		default: 			return java.awt.Color.GREEN;
		}
    }

    private Point2df getStringLeftBottomCoord(String str, Point2df center) {
		int width = fm.stringWidth(str);
		int height = fm.getHeight();
		return new Point2df(center.x - width/2.0f, center.y + height/2.0f);
    }

	/* bounding box of the shape overlaps the frame area */
	private boolean isVisibleOnScreen(Shape s) {
		// Expects s.lt to lie above and to the left of s.rb on the map, so after projection lt has
		// the smaller screen x and y.
		Point2df projectedLT = projectToScreen(s.lt);
		Point2df projectedRB = projectToScreen(s.rb);
		int width = frame.getSize().width;
		int height = frame.getSize().height;
		// A shape is hidden only when its box lies wholly right of, below, left of or above the
		// frame. With a 360 px wide frame, a box whose projected left edge is at 400 is skipped.
		if(width < projectedLT.x || height < projectedLT.y || projectedRB.x < 0 || projectedRB.y < 0) {
			return false;
		}
		return true;
	}

    private Graphics getCurrentGraphics() {
		return g;
    }

	/* Mouse Controls */
    @Override
    public void mousePressed(MouseEvent e) {
		// Mouse input is ignored until the sketch application exists.
		if(null == BrainmapRealWorld.sketchApp) {
			return;
		}

		// Points are posted in panel pixels; only the popup menu gets them converted to map
		// coordinates.
		Point2df point = new Point2df(e.getX(), e.getY());
		SketchApp app = BrainmapRealWorld.sketchApp;

        // While the popup is open, a press outside its entries closes it, and a press on an entry
        // waits for the release.
        if(null != popupMenu) {
            String menu = popupMenu.selectMenu(projectToMap(point));
            if(null == menu) {
                closePopupMenu();
            }
        }
        else if(MouseEvent.BUTTON1 == e.getButton()) {
			isRightButton = false;
            app.postEvent(new PressEvent(point, PressEvent.ACTION.PRESS, PressEvent.TYPE.LEFT));

        }
		else if(MouseEvent.BUTTON3 == e.getButton()) {
			isRightButton = true;
            app.postEvent(new PressEvent(point, PressEvent.ACTION.PRESS, PressEvent.TYPE.RIGHT));
		}
    }

    @Override
    public void mouseReleased(MouseEvent e) {
		if(null == BrainmapRealWorld.sketchApp) {
			return;
		}

		Point2df point = new Point2df(e.getX(), e.getY());
		SketchApp app = BrainmapRealWorld.sketchApp;

        // The choice is made on release: Edit Color keeps the menu open and shows the palette,
        // while any other entry is posted as a PopupMenuEvent and closes the menu.
        if(null != popupMenu) {
            String menu = popupMenu.selectMenu(projectToMap(point));
			if(null != menu) {
				if(menu.equals("Edit Color")) {
					popupMenu.showPalette();	
					repaint();
				}
				else {
					app.postEvent(new PopupMenuEvent(menu));
					closePopupMenu();
				}
			}
        }
        else if(MouseEvent.BUTTON1 == e.getButton()) {
            app.postEvent(new PressEvent(point, PressEvent.ACTION.RELEASE, PressEvent.TYPE.LEFT));

        }
		else if(MouseEvent.BUTTON3 == e.getButton()) {
            app.postEvent(new PressEvent(point, PressEvent.ACTION.RELEASE, PressEvent.TYPE.RIGHT));
		}
    }

    @Override
    public void mouseDragged(MouseEvent e) {
		if(null == BrainmapRealWorld.sketchApp) {
			return;
		}

		Point2df point = new Point2df(e.getX(), e.getY());
		SketchApp app = BrainmapRealWorld.sketchApp;

        // Drags are ignored while the popup is open; the button comes from the last press, because
        // the drag event's own button is not checked.
        if(null == popupMenu) {
			if(isRightButton) {
				app.postEvent(new PressEvent(point, PressEvent.ACTION.DRAG, PressEvent.TYPE.RIGHT));
			}
			else {
				app.postEvent(new PressEvent(point, PressEvent.ACTION.DRAG, PressEvent.TYPE.LEFT));
			}
        }
    }

    @Override
    public void keyTyped(KeyEvent e) {
		// Typed characters are posted only after enableKeyInput, and only once the sketch
		// application exists.
		if(isKeyBoradEnabled) {
			if(null == BrainmapRealWorld.sketchApp) {
				return;
			}

			int unicodechar = e.getKeyChar();

			if(unicodechar == BS) {
				unicodechar = BS;
			}

			SketchApp app = BrainmapRealWorld.sketchApp;
			app.postEvent(new cf.app.brainmap.events.KeyEvent(unicodechar));
		}
    }

	@Override
	public void mouseWheelMoved(MouseWheelEvent e) {
		// Each notch one way adds 0.1 and each notch the other way subtracts 0.1, with no bound.
		if(e.getWheelRotation() > 0) {
			resolution += 0.1;
		}
		else {
			resolution -= 0.1;
		}
	}

	/* Unused */
	@Override
	public void mouseEntered(MouseEvent e) {
	}
	@Override
	public void mouseExited(MouseEvent e) {
	}
	@Override
	public void mouseMoved(MouseEvent e) {
	}
	@Override
	public void mouseClicked(MouseEvent e) {
	}
	@Override
	public void keyPressed(KeyEvent event) {

	}

	@Override
	public void keyReleased(KeyEvent event) {

	}

	@Override
	public void windowActivated(WindowEvent event) {

	}

	@Override
	public void windowClosed(WindowEvent event) {

	}

	@Override
	public void windowClosing(WindowEvent event) {
		// The frame never closes itself. On yes, the chooser posts a SAVE event and the map stays
		// open.
		int ret = showMapFileDialog(MapFileEvent.TYPE.SAVE, "Do you want to Save the map?", "Save");
        switch(ret) {
        	// No leaves the map unsaved: it hides the drawing pane, then tells the app to end this
        	// session and show the session list, in that order.
        	case JOptionPane.NO_OPTION:
				hideDrawingPane();
				SketchApp app = BrainmapRealWorld.sketchApp;	
				app.postEvent(new SessionEvent(SessionEvent.TYPE.EXIT, BrainmapRealWorld.brainmapApp));
				app.postEvent(new SessionEvent(SessionEvent.TYPE.SHOW, app));
            	break;
        	case JOptionPane.YES_OPTION:
				break;
        	// Cancel, or any answer not listed, leaves the window open and posts nothing.
        	case JOptionPane.CANCEL_OPTION:
				break;
		}
		// 終了しない。他の挙動を行う。
	}

	@Override
	public void windowDeactivated(WindowEvent event) {

	}

	@Override
	public void windowDeiconified(WindowEvent event) {

	}

	@Override
	public void windowIconified(WindowEvent event) {

	}

	@Override
	public void windowOpened(WindowEvent event) {

	}
	

}
