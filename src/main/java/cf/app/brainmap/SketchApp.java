/*
 * Turns pointer and key input into sketched map shapes and sends them out as events and knowledge.
 * handleEvent feeds presses, drags and releases into gesture state (drawing, moving, typing, a
 * long-press timer); a finished stroke goes through generateShape, which makes it an edge line or
 * a closed node and snaps it to nodes found in two quadtrees before posting a ShapeEvent. Incoming
 * shape and content knowledge reaches appKB; shapes that carry content wait in a pair of linked
 * queues until their content arrives, then onMet posts an acceptance that addShapeKnowledge draws
 * and indexes. SessionEvents switch sessions, and initGuiAdapter rebuilds both quadtrees from the
 * node's knowledge base for the chosen session. loadMap parks a deserialized KnowledgeBase in
 * loadedKb and posts LOAD events, and handleSessionLoadEvent later posts its contents, so the two
 * run in that order.
 */
package cf.app.brainmap;

import cf.api.ApplicationEvent;
import cf.api.ApplicationKnowledge;
import cf.api.CyberApp;
import cf.api.CyberNode;
import cf.app.brainmap.events.ErrorMsgEvent;
import cf.app.brainmap.events.FilePathEvent;
import cf.app.brainmap.events.GraphDeleteEvent;
import cf.app.brainmap.events.KeyEvent;
import cf.app.brainmap.events.KnowledgeAcceptanceEvent;
import cf.app.brainmap.events.KnowledgeDisseminationEvent;
import cf.app.brainmap.events.MapFileEvent;
import cf.app.brainmap.events.PopupMenuEvent;
import cf.app.brainmap.events.PressEvent;
import cf.app.brainmap.events.RestoreEvent;
import cf.app.brainmap.events.SessionEvent;
import cf.app.brainmap.events.ShapeEvent;
import cf.common.KnowledgeBase;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashSet;
import java.util.Timer;
import java.util.TimerTask;

/**
 * SketchApp is responsible to draw the context of KB in the NodeEngine
 * Every op should be edited by SketchApp and posted Event
 */

public class SketchApp extends CyberApp implements WaitingQueueListener{
	private static final boolean PRINT_STATUS = false;
	/**
	 * Delay sent with the REQUEST SessionEvent that refreshes the session list when the browser is
	 * shown.
	 */
	private static final double SESSION_LIST_UPDATE_DELAY = 0.5;
	/**
	 * Character codes matched in key(): 8 is backspace and 10 is line feed, which commits typed
	 * text.
	 */
	public static final int BS = 8;
	public static final int ENTER = 10;
	public static final int SPACE = 32;
	/**
	 * Mouse event constants
	 */
	public static final double CLICK_TOLERANCE = 10;

	//milliseconds
	public static final long DOUBLE_CLICK_TIME = 1000;
	/**
	 * Delay before the press timer fires longPress; it is compared with the same unit as
	 * DOUBLE_CLICK_TIME.
	 */
	public static final long LONG_CLICK_TIME = 1000;
	
	/**
	 * Block size passed with each CDRequestEvent that postKnowledge sends for shape and content
	 * knowledge.
	 */
	private static final int BLOCK_SIZ = 60000;

	/**
	 * The classes a saved map (and a block of knowledge) holds: the KnowledgeBase with BrainMap's
	 * knowledge, shapes, contents and sessions. Any other class is refused.
	 */
	static final ObjectInputFilter KNOWLEDGE_FILTER = ObjectInputFilter.Config.createFilter(
			"cf.app.brainmap.*;cf.common.KnowledgeBase;cf.api.ApplicationKnowledge;cf.real.CyberEngineIdList;"
			+ "java.util.LinkedList;java.util.BitSet;java.util.HashSet;java.util.Hashtable;java.util.Map$Entry;"
			+ "java.lang.String;java.lang.Enum;java.lang.Number;java.lang.Long;java.lang.Double;!*");

	/**
	 * temporary shape drawing constants
	 */
	public static final int TMP_SHAPE_SIZE_UNIT = 100;
	//if area of closed shape is smaller than 20 * 50, don't post event
	public static final double MIN_CLOSED_SHAPE_AREA = 1000;
	/**
	 * Null while the session browser is shown; RESPONSE events update the list only in that state.
	 */
	private Session session = null;
	private GuiAdapter gui;
	private FileAdapter fa;
	
	/**
	 * Gesture flags: isDrawing is set by the first left drag and cleared on release, isMoving by a
	 * right drag, isTexting by the first typed character.
	 */
	private boolean isDrawing = false;
	private boolean isMoving = false;
	private Point2df movingStart = null;
	private boolean isScaling = false;
	private boolean isTexting = false;
	/**
	 * Characters typed since the last double click; committed and cleared on ENTER.
	 */
	private String tmpText = "";
	/**
	 * Number of used slots in tmpPoints; the array grows in steps of TMP_SHAPE_SIZE_UNIT.
	 */
	private int tmpPointsPointer = 0;
	private Point2df tmpPoints[] = null;
	/**
	 * Non-null while a left press can still become a long press; drag tests it to decide whether
	 * small moves count.
	 */
	Timer pressTimer;
	/**
	 * Time of the last single click; reset to 0 after a double click so a third quick release
	 * counts as a single click again.
	 */
	private long lastClickTime = 0;
	/**
	 * Written by the timer thread and read by release before the timer is cancelled.
	 */
	private boolean longPress = false;
	private Point2df lastPressPoint = null;
	/**
	 * Where an attached file's shape is placed once handleFilePathEvent receives its path.
	 */
	private Point2df lastLongPressPoint = null;
	/**
	 * Anchor for the typed-text preview and for the node that receives the text.
	 */
	private Point2df lastDoubleClickPoint = null;
	
	/**
	 * Constructs SketchApp 
	 */
	public SketchApp(CyberNode node, GuiAdapter gui, FileAdapter fa) {
		super(node);
		this.gui=gui;
		this.fa=fa;
		pressTimer = null;
		
		// Queues are built before appKB, whose handlers add knowledge to them.
		initQueues();
		initAppKB();
	}

	/**
	 * Requests the session browser to be shown.
	 */
	@Override
	public void initialize() {
		postEvent(new SessionEvent(SessionEvent.TYPE.SHOW, this));
	}

	@Override
	public void handleEvent(ApplicationEvent e) {
		if (e instanceof PressEvent) {
			switch(((PressEvent)e).action) {
			case PRESS:
				press((PressEvent)e);
				break;
			case RELEASE:
				release((PressEvent)e);
				break;
			case DRAG:
				drag((PressEvent)e);
				break;
			}
		}
		else if (e instanceof KeyEvent) {
			key(((KeyEvent)e).unicodechar);
		}
		else if (e instanceof PopupMenuEvent) {
			handlePopupMenuEvent((PopupMenuEvent)e);
		}
		else if (e instanceof FilePathEvent) {
			handleFilePathEvent((FilePathEvent)e);
		}
		else if (e instanceof MapFileEvent) {
			if (MapFileEvent.TYPE.SAVE == ((MapFileEvent)e).type) {
				saveMap(((MapFileEvent)e).path);
			}
			else {
				loadMap(((MapFileEvent)e).path);
			}
		}
		else if (e instanceof KnowledgeDisseminationEvent) {
			// Dissemination sends a shape outward through postKnowledge; acceptance draws and
			// indexes it locally.
			postKnowledge((ShapeKnowledge)((KnowledgeDisseminationEvent)e).k);
		}
		else if (e instanceof KnowledgeAcceptanceEvent) {
			addShapeKnowledge((ShapeKnowledge)((KnowledgeAcceptanceEvent)e).k);
		}
		else if (e instanceof ErrorMsgEvent) {
			gui.popupMsg(((ErrorMsgEvent)e).msg);
		}
		else if (e instanceof SessionEvent) {
			handleSessionEvent((SessionEvent)e);
		}
		else if (e instanceof RestoreEvent) {
			handleKnowledge(((RestoreEvent)e).k);
		}
		
	}

	private void handleSessionEvent(SessionEvent e) {
		switch(e.type) {
		case RESPONSE:
			// The list is only refreshed while no session is open, so late responses do not
			// disturb an open drawing pane.
			if( null == session)//for initialization
				gui.updateSessions(e.sessions);
			break;
		case CREATE:
			initGuiAdapter(e.session);
			gui.popupMsg("Session "+e.session.title);
			break;
		case SHOW:
			// Clearing the session first lets the RESPONSE this request triggers update the
			// browser.
			session=null;
			postEvent(new SessionEvent(SessionEvent.TYPE.REQUEST, null, false, SESSION_LIST_UPDATE_DELAY, BrainmapRealWorld.brainmapApp));
			gui.sessionbrowser();
			break;
		case JOIN:
			initGuiAdapter(e.session);
			gui.popupMsg("Session "+e.session.title);
			break;
		case LOAD:
			handleSessionLoadEvent(e.session, e.isLoaded);
			break;
		}
	}

	private KnowledgeBase loadedKb=null;
	/**
	 * isLoaded false means a session with that id already exists, so nothing is posted; otherwise
	 * the session opens and every knowledge item read by loadMap is posted, then the buffer is
	 * dropped.
	 */
	private void handleSessionLoadEvent(Session s, boolean isLoaded) {
		if(!isLoaded) {//session exists
			gui.failedToLoadSession("Session \""+s.title+"\" exists");
			return;
		}
		
		session=s;
		initGuiAdapter(session);
		
		for(ApplicationKnowledge k : loadedKb) {
			postKnowledge(k);
		}

		loadedKb=null;
		gui.successToLoadSession();
	}

	/**
	 * Clears the drawing pane and replaces both quadtrees so shapes from an earlier session can no
	 * longer be selected, then replays every ShapeKnowledge of this session from the node's
	 * knowledge base.
	 */
	private void initGuiAdapter( Session s ) {
		session = s;
		gui.removeAllShapeKnowledge();
		nodeQuadtree=new ObjectQuadtree(QUDTREE_WIDTH, QUADTREE_HEIGHT, QUADTREE_NODE_CAPACITY);
		edgeQuadtree=new ObjectQuadtree(QUDTREE_WIDTH, QUADTREE_HEIGHT, QUADTREE_NODE_CAPACITY);

		for(ApplicationKnowledge k : node.kb()) {
			if( (k instanceof ShapeKnowledge) &&
				(((ShapeKnowledge)k).sessionId.equals(s.id))) {
				addShapeKnowledge((ShapeKnowledge)k);
			}
		}
		gui.showDrawingPane("Session: " + s.title);		
	}

	@Override
	public void handleKnowledge(ApplicationKnowledge k) {
		// Only shape and content knowledge reach appKB, whose override in initAppKB hands them to
		// handleShapeKnowledge or handleContentKnowledge; other kinds are dropped here.
		if( (k instanceof ShapeKnowledge) ||
			(k instanceof ContentKnowledge) ) {
			appKB.updateKnowledge(k);
		}
	}

	@Override
	public void postKnowledge(ApplicationKnowledge k) {
		// Shape and content knowledge leave as a CDRequestEvent keyed by their id; any other kind
		// goes through the parent class.
		if(k instanceof ShapeKnowledge) {
			postEvent(new CDRequestEvent(k, ((ShapeKnowledge)k).id, BLOCK_SIZ));
		}
		else 	if(k instanceof ContentKnowledge) {
				postEvent(new CDRequestEvent(k, ((ContentKnowledge)k).id, BLOCK_SIZ));
		}
		else super.postKnowledge(k);
	}

	@Override
	public String name() {
		return super.name() + "::SketchApp";
	}

	/**
	 * A shape the GUI refuses is not indexed. Each point is inserted so the shape can be found
	 * near any of its points; lines go to the edge tree, everything else to the node tree.
	 */
	public void addShapeKnowledge(ShapeKnowledge k) {
		if ( !gui.addShapeKnowledge(k) )
			return;
		if ( k.s instanceof Line) {
			for(Point2df p : k.s.points) {
				edgeQuadtree.insert(k.s, p);
			}
		}
		else {
			for(Point2df p : k.s.points) {
				nodeQuadtree.insert(k.s, p);
			}
		}
	}
	public void removeShapeKnowledge(ShapeKnowledge k) {
		gui.removeShapeKnowledge(k);
		if ( k.s instanceof Line) {
			edgeQuadtree.delete(k.s);
		}
		else {
			nodeQuadtree.delete(k.s);
		}
	}
	
	private void press(PressEvent e) {
		Point2df p = gui.projectToMap(e.point);
		// A left press while typing first posts an ENTER so the pending text is committed, then
		// arms the long-press timer.
		if ( PressEvent.TYPE.LEFT == e.type ) {
			if ( isTexting ) {
				postEvent(new KeyEvent(ENTER));
			}
			activatePressTimer();
			lastPressPoint = p;
		}
		else if ( PressEvent.TYPE.RIGHT == e.type ) {
			// A right press cannot become a long press.
			releasePressTimer();
		}
	}
	
	private void release(PressEvent e) {
		// releasePressTimer clears the flag, so it is read first
		boolean longPressed = longPress;
		releasePressTimer();
		Point2df p = gui.projectToMap(e.point);
		// Order of cases: finishing a screen move, finishing a stroke, a double click, then a
		// single or long click.
		if (isMoving) {
			isMoving = false;
			gui.finishToMoveScreen();
		}
		else if ( PressEvent.TYPE.LEFT == e.type ) {
			if (isDrawing) {
				isDrawing = false;
				gui.removeTempShape();
				generateShape(tmpPoints, tmpPointsPointer);
			}
			else if ( (System.currentTimeMillis() - lastClickTime) < DOUBLE_CLICK_TIME ) {
				lastClickTime = 0;
				gui.enableKeyInput();
				lastDoubleClickPoint = p;
			}
			else {
				lastClickTime = System.currentTimeMillis();
				// A press held past LONG_CLICK_TIME goes to longClick instead of click.
				if (longPressed) {
					longClick(p);
				}
				else 
					click(p);
			}
		}
	}
	
	private void drag(PressEvent e) {
		// e.point is in screen coordinates while lastPressPoint is in map coordinates.
		Point2df p = e.point;
		if(null == lastPressPoint) {
			lastPressPoint = gui.projectToMap(p);
		}
		double dis = lastPressPoint.length(gui.projectToMap(p));
		// Drags act once the timer is gone or the pointer is at least 10 map units from the press
		// point; a press at (0,0) dragged to (6,8) is exactly 10 away and starts drawing, smaller
		// jitter keeps the click possible.
		if(null == pressTimer || dis >= CLICK_TOLERANCE) {
			releasePressTimer();
			if ( PressEvent.TYPE.LEFT == e.type ) {
				if ( !isMoving ) {
					p = gui.projectToMap(p);
					if (false == isDrawing) {
						isDrawing = true;
						tmpPointsPointer = 0;
						tmpPoints = new Point2df[TMP_SHAPE_SIZE_UNIT];
					}
					else {
						gui.removeTempShape();
						
					}
					// The temporary red line is removed and redrawn with all points so far on
					// every drag step.
					addPointToTmpPoints(p);
					gui.addTempShape(new Line(Color.RED, false, false, tmpPoints, tmpPointsPointer));
				}
			}
			else if ( PressEvent.TYPE.RIGHT == e.type ) {
				if (false == isDrawing) {
					if (false == isMoving) {
						isMoving = true;
						// movingStart is kept unprojected, so the move vector is in screen
						// coordinates.
						movingStart = p;
						gui.startToMoveScreen();
					}
					// x is reversed and y is not: dragging from (100,100) to (120,90) gives
					// (-20,-10).
					Point2df movingVector = new Point2df(movingStart.x - p.x, p.y - movingStart.y);
					gui.moveScreen(movingVector);
				}
			}
		}
	}

	
	private void key(int key) {
		// Any key cancels a pending long press.
		releasePressTimer();
		switch(key) {
		case BS:
			// Backspace on one or zero characters leaves an empty string, then the preview is
			// redrawn.
			if (tmpText.length() > 1) {
				tmpText = tmpText.substring(0,tmpText.length()-1);
			}
			else {
				tmpText = tmpText.substring(0,0);
			}
			gui.removeTempShape();
			gui.addTempShape(new Text(tmpText, getEngineColor(), new Point2df[]{lastDoubleClickPoint}));
			break;
		case ENTER:
			if (isTexting) {
				// Empty text is not committed, but typing mode ends and key input is disabled
				// either way.
				if (null != tmpText && 0 != tmpText.compareTo("")) {
					editShapeKnowledgeText(lastDoubleClickPoint, tmpText, getEngineColor());
					tmpText = "";
				}
				isTexting = false;
				gui.removeTempShape();
			}
			gui.disableKeyInput();
			break;
		default:
			if (isTexting) {
				// The previous preview is removed only when gui.shapeNum() is above 1.
				if (gui.shapeNum() - 1 > 0) {
					gui.removeTempShape();
				}
			}
			else {
				isTexting = true;
			}
			tmpText += (char)key;
			gui.addTempShape(new Text(tmpText, getEngineColor(), new Point2df[]{lastDoubleClickPoint}));
			break;
		}
	}
	private void click(Point2df p) {
		// A node whose shape contains the point wins; otherwise the nearest edge is tried.
		Shape s = (Shape)nodeQuadtree.select(p, true);
		if (null == s || !s.contains(p)) { 
			s = (Shape)edgeQuadtree.select(p, false);
		}
		if (null != s) {
			// Kept for the popup menu actions that follow.
			selectedShapeKnowledge = gui.selectShapeKnowledge(s.id);
			gui.popupmenu(p);
		}
	}
	private void longClick(Point2df p) {
	}
	/**
	 * Runs on the timer's thread; the file chosen in the GUI comes back as a FilePathEvent.
	 */
	private void longPress(Point2df p) {
		lastLongPressPoint = p;
		gui.attachFile();
	}

	private void handleFilePathEvent(FilePathEvent e) {
		java.io.File file = new File(e.abspath);	
	    if (!file.isFile()) {
	        gui.popupMsg("No File, "+e.abspath);
	        return;
	    }
	    
	    Point2df[] center = new Point2df[1];
	    center[0]=lastLongPressPoint;
		// The URI is built from the file's name, size and modification time.
		FileURI uri = new FileURI(file.getName(),file.length(),file.lastModified());
	    FileContent content = FileContent.fileContentFactory(uri,e.abspath);
	    // A null content is reported as exceeding the size limit; the content knowledge is posted
	    // only after its node shape passes the conflict check.
	    if(null != content) {
			FileContentShape shape = new FileContentShape(uri, getEngineColor(), center);	
			if( postNodeShapeEvent(shape, true, true, false) ) {
				postKnowledge(new ContentKnowledge(content, this));
			}
	    }
	    else gui.popupMsg("File size exeeds 1.0MB");
		gui.successToAttachFile();
	}
	
	/**
	 * Posts the deletion as knowledge and also asks for the graph entry with that id to be
	 * removed.
	 */
	private void deleteKnowledge(ShapeKnowledge sk) {
		postKnowledge(new DeleteKnowledge(sk,this));
		postEvent(new GraphDeleteEvent(sk.id));
	}
	
	private void handlePopupMenuEvent(PopupMenuEvent e) {
		// menus[0] is the delete entry; colour entries read "Edit Color,<name>", so "Edit
		// Color,RED" edits with the Color whose name is RED.
		if (PopupMenuEvent.menus[0].equals(e.menu)) {
			deleteKnowledge(selectedShapeKnowledge);
		}
		else if (e.menu.startsWith("Edit Color")) {
			String[] tokens = e.menu.split(",");
			if (tokens.length > 1) {
				String color = tokens[1];
				for (Color c : Color.values()) {
					if (c.toString().equals(color) && null != selectedShapeKnowledge) {
						editShapeKnowledgeColor(selectedShapeKnowledge, c);
					}
				}
			}
		}
	}
	
	/**
	 * Colour edits post a recoloured copy: edges without endpoint reconnection, nodes without
	 * conflict or edge checks.
	 */
	private void editShapeKnowledgeColor(ShapeKnowledge k, Color c) {
		if (k.s instanceof Line) {
			postEdgeShapeEvent(new Line((Line)k.s, c), false, true);
		}
		else if (k.s instanceof ClosedShape) {
			postNodeShapeEvent(new ClosedShape((ClosedShape)k.s, c), false, false, true);
		}
		else if (k.s instanceof FileContentShape) {
			postNodeShapeEvent(((FileContentShape)k.s).changeColor((FileContentShape)k.s, c), false, false, true);
		}
	}
	
	private void editShapeKnowledgeText(Point2df center, String text, Color color) {
		// Only a closed shape containing the text anchor takes the text.
		Shape s = (Shape)nodeQuadtree.select(center, ClosedShape.class);
		if ( null != s && s instanceof ClosedShape) {
			if(s.contains(center))
				postNodeShapeEvent(new ClosedShape((ClosedShape)s, text, center, color), false, false, true);
			else
				gui.popupMsg("Draw a Node first");
		}
		else {
			gui.popupMsg("Draw a Node first");
		}
	}
	
	/**
	 * Synchronized with handleContentKnowledge because both feed the linked queues; shapes with
	 * content wait for it, others are accepted at once.
	 */
	private synchronized void handleShapeKnowledge(ShapeKnowledge k) {
		Shape s = k.s;
		if(s instanceof ContentShape){
			shapeWaitingQueue.add(k);
		}
		else{
			postEvent(new KnowledgeAcceptanceEvent(k, BrainmapRealWorld.brainmapApp));	
		}
		
	}
	
	private synchronized void handleContentKnowledge(ContentKnowledge k) {
		// Content is stored through the FileAdapter before it is queued, ahead of any match with
		// its shape.
		k.c.store(fa);
		contentWaitingQueue.add(k);
	}
	
	private void generateShape(Point2df rawPoints[], int len) {
		Shape s = null;
		// Duplicates are removed in place first, so len may shrink before closure is tested.
		len = removeDuplicatedPoint(rawPoints,len);
		Point2df[] points = getClosedShape(rawPoints, len);
		if (null == points) {
			// No closure found: the stroke becomes an edge line copied to its exact length.
			points = new Point2df[len];
			for (int i = 0; i < len; i++) {
				points[i] = rawPoints[i];
			}
			s = new Line( getEngineColor(), false, false, points, len);
		}
		else {
			s = new ClosedShape(Color.NONE, getEngineColor(), points, points.length);
			// Closed strokes under 1000 square units are dropped with a message.
			if (((ClosedShape)s).area() < MIN_CLOSED_SHAPE_AREA) {
				gui.popupMsg("Node is Too small");
				return;
			}
		}
		if ( s instanceof Line ) {
			postEdgeShapeEvent((Line)s, true, false);
		}
		else if(s!=null){
			postNodeShapeEvent(s, true, true, false);
		}
	}
	/**
	 * The start point inside a node cuts the line at that node and marks a head; the end point
	 * likewise marks a tail. A line the end node fully contains is refused. n1 or n2 stays null
	 * when that end touches no node.
	 */
	private void postEdgeShapeEvent(Line s, boolean checkDuplication, boolean skOnly) {
		String n1 = null;
		Shape s1 = (Shape)nodeQuadtree.select(s.points[0], true);
		if (null != s1 && s1.contains(s.points[0])) {
			s.cut(true, s1);
			s.setHead(true);
			n1 = s1.id;
		}
		String n2 = null;
		Shape s2 = (Shape)nodeQuadtree.select(s.points[s.length-1], true);
		if (null != s2 && s2.contains(s.points[s.length-1])) {
			if (s2.contains(s)) {
				gui.popupMsg("Invalid Edge");
				return;
			}
			else {
				s.cut(false, s2);
				s.setTail(true);
				n2 = s2.id;
			}
		}
		postEvent(new ShapeEvent(s, n1, n2, checkDuplication, skOnly));
	}
	/**
	 * Returns false on the first existing node that conflicts with s, each node tested once. With
	 * checkEdges, each edge near a point of s whose head or tail lies inside s is cut to s and
	 * reposted connected to s and the node at its other end; a second edge to an already connected
	 * node is deleted as a duplicate. The node's own event is posted last.
	 */
	private boolean postNodeShapeEvent(Shape s, boolean checkConfliction, boolean checkEdges, boolean editShapeOnly) {
		HashSet<String> conflictionChecked = null;
		HashSet<String> connectedEdges = null;
		HashSet<String> connectedNodes = null;
		if (checkConfliction) {
			conflictionChecked = new HashSet<String>();
		}
		if (checkEdges) {
			connectedEdges = new HashSet<String>();
			connectedNodes = new HashSet<String>();
		} 

		for(int i=0;i<s.length; i++) {
			if (checkConfliction) {
				Shape s1 = (Shape)nodeQuadtree.select(s.points[i], true);
				if (null != s1 && !conflictionChecked.contains(s1.id)) {
					conflictionChecked.add(s1.id);
					if (s.conflictWith(s1)) {
						gui.popupMsg("Conflict with other nodes!");
						return false;
					}
				}
			}
			if (checkEdges) {
				Line s2 = (Line)edgeQuadtree.select(s.points[i], true);
				if ( null != s2 && s.contains(s2.points[0]) ) {
					if (!connectedEdges.contains(s2.id)) {
						connectedEdges.add(s2.id);
						s2.cut(true,s);
						s2.setHead(true);
						Shape n2 = (Shape)nodeQuadtree.select(s2.points[s2.length - 1], true);
						if (null != n2 && n2 != s) {
							if (connectedNodes.contains(n2.id)) {
								deleteKnowledge(gui.selectShapeKnowledge(s2.id));
								gui.popupMsg("Remove Duplication");
							}
							else {
								String n2_id = n2.id;
								connectedNodes.add(n2_id);
								postEvent(new ShapeEvent(s2, s.id, n2_id, true, false));
							}
						}
						else {
							postEvent(new ShapeEvent(s2, s.id, null, true, false));
						}
					}
				}
				else if ( null != s2 && s.contains(s2.points[s2.length - 1]) && !connectedEdges.contains(s2.id) ) {
					connectedEdges.add(s2.id);
					s2.cut(false,s);
					s2.setTail(true);


					Shape n2 = (Shape)nodeQuadtree.select(s2.points[0], true);
					if (null != n2 && n2 != s) {
						if(connectedNodes.contains(n2.id)) {
							deleteKnowledge(gui.selectShapeKnowledge(s2.id));
							gui.popupMsg("Remove Duplication");
						}
						else {
							String n2_id = n2.id;
							connectedNodes.add(n2_id);
							postEvent(new ShapeEvent(s2, s.id, n2_id, true, false));
						}
					}
					else
						postEvent(new ShapeEvent(s2, s.id, null, true, false));
				}
			}
		}
		postEvent(new ShapeEvent(s, null, null, true, editShapeOnly));
		return true;
	}
	private void addPointToTmpPoints(Point2df p) {
		// Full array grows by 100: writing the 101st point turns length 100 into 200.
		if ( tmpPoints.length <= tmpPointsPointer ) {
			Point2df[] newArray = new Point2df[tmpPoints.length + TMP_SHAPE_SIZE_UNIT];
			for (int index = 0; index < tmpPoints.length; index++) {
				newArray[index] = tmpPoints[index];
			}
			tmpPoints = newArray;
		}
		tmpPoints[tmpPointsPointer++] = p;
	}
	
	private void loadMap(String path) {
		try (FileInputStream fis = new FileInputStream(path); ObjectInputStream ois = new ObjectInputStream(fis)) {
			// The filter must be set before readObject; a refused class makes readObject throw,
			// which is reported as a failed load.
			ois.setObjectInputFilter(KNOWLEDGE_FILTER);
			loadedKb = (KnowledgeBase)ois.readObject();
			ois.close();
			
			// One LOAD event per saved session; handleSessionLoadEvent then posts the rest of
			// loadedKb.
			for(ApplicationKnowledge k: loadedKb) {
				if ( k instanceof SessionKnowledge ) 
					postEvent(new SessionEvent(SessionEvent.TYPE.LOAD, 
										((SessionKnowledge)k).session, 
										true,
										0,
										BrainmapRealWorld.brainmapApp));
			}
			
		} 	catch (Exception e) {
			gui.failedToLoadSession("Failed to Load Session");
		}
	}
	
	/**
	 * Saves the open session: its shapes, its SessionKnowledge with engines removed, and all
	 * delete, graph, block and content knowledge. session must be non-null. The whole map is
	 * serialized into a buffer and written with one call, then the session is exited and the
	 * browser shown.
	 */
	private void saveMap(String path) {
		try (FileOutputStream fos = new FileOutputStream(path)) {
			java.io.ByteArrayOutputStream bos = new java.io.ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(bos);
			
			KnowledgeBase kb = new KnowledgeBase();

			for(ApplicationKnowledge k: node.kb()) {
				if (k instanceof ShapeKnowledge) {
					if( ((ShapeKnowledge) k).sessionId.equals(session.id)) {
						kb.add(k);
					}
				}
				else if (k instanceof SessionKnowledge) {
					if ( ((SessionKnowledge) k).id.equals(session.id) ) {
						((SessionKnowledge) k).session.removeAllEngines();
						kb.add(k);
					}
				}
				else if ( k instanceof DeleteKnowledge || 
						  k instanceof GraphKnowledge || 
						  k instanceof BlockKnowledge ||
						  k instanceof ContentKnowledge   ) {
					kb.add(k);
				}
			}
			
			oos.writeObject(kb);
			oos.flush();
			fos.write(bos.toByteArray());
			fos.flush();
			oos.close();
			bos.close();
			fos.close();
			gui.hideDrawingPane();
			
			postEvent(new SessionEvent(SessionEvent.TYPE.EXIT, BrainmapRealWorld.brainmapApp));
			postEvent(new SessionEvent(SessionEvent.TYPE.SHOW, this));
			gui.successToSaveSession();

		} catch (Exception ex) {
			ex.printStackTrace();
			gui.failedToSaveSession();
		}
	}
	
	private synchronized void activatePressTimer() {
		// One timer per press; any earlier one is cancelled first.
		releasePressTimer();
		
		pressTimer = new Timer();
		pressTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				// The flag is set before longPress runs so release sees it; the timer stays
				// non-null after firing until release or a drag cancels it.
				longPress = true;
				longPress(lastPressPoint);
			}
		}, LONG_CLICK_TIME);

	}
	
	private synchronized void releasePressTimer() {
		if (null != pressTimer) {
			pressTimer.cancel();
			pressTimer = null;
		}
		longPress = false;
	}

	private Color getEngineColor() {
		// With 10 colours, engine id -12 gives 12 % 7 = 5, the sixth colour.
		int engineid = Math.abs((int)BrainmapRealEngine.myEngineId());
		// the last three colors are never picked
		return (Color.values())[engineid%(Color.values().length-3)];
	}
	
	@Override
	public void onMet(Waitable w1, Waitable w2) {
		ShapeKnowledge s=null;
		ContentKnowledge c=null;
		if( (w1 instanceof ShapeKnowledge) && (w2 instanceof ContentKnowledge) ) {
			s=(ShapeKnowledge)w1;
			c=(ContentKnowledge)w2;
		}
		else if( (w2 instanceof ShapeKnowledge) && (w1 instanceof ContentKnowledge) ) {
			s=(ShapeKnowledge)w2;
			c=(ContentKnowledge)w1;
		}
		else {
			System.err.println("SketchApp::onMet:FATAL : both of Waitables are same type.. "+w1.getClass().getName()+", "+w2.getClass().getName());
			return;
		}

		postEvent(new KnowledgeAcceptanceEvent(s, BrainmapRealWorld.brainmapApp));
	}

	@Override
	public void onHistory(Waitable w) {
		if(w instanceof ShapeKnowledge) {
			// A shape from history is accepted without waiting for content.
			postEvent(new KnowledgeAcceptanceEvent((ShapeKnowledge)w, BrainmapRealWorld.brainmapApp));			
		}
		else if(w instanceof ContentKnowledge) {
			//content history is ignored
		}
	}
	
	private WaitingQueue shapeWaitingQueue;
	private WaitingQueue contentWaitingQueue;
	private void initQueues() {
		// Each queue is told of the other and both report to this object through onMet and
		// onHistory.
		shapeWaitingQueue=new WaitingQueue("Shape",true);
		contentWaitingQueue=new WaitingQueue("Content",false);
		
		shapeWaitingQueue.setWaitingQueue(contentWaitingQueue);
		contentWaitingQueue.setWaitingQueue(shapeWaitingQueue);
		
		shapeWaitingQueue.setWaitingQueueListener(this);
		contentWaitingQueue.setWaitingQueueListener(this);
	}
	
	/**
	 * Finds the first self-crossing of the stroke and returns the loop it encloses. Segment
	 * (i-1,i) is tested against segments from (i+1,i+2) on, so neighbours sharing a point are
	 * skipped. For a crossing with i=2 and j=6 the result has 6 points: the crossing, shape[2..5],
	 * the crossing again.
	 */
	private Point2df[] getIntersectedClosedShape(Point2df[] shape, int length) {
		for (int i = 1; i < length; i++) {
			Point2df p1 = shape[i - 1];
			Point2df p2 = shape[i];
			
			float minx = p1.x < p2.x ? p1.x : p2.x;
			float maxx = p1.x < p2.x ? p2.x : p1.x;
			float miny = p1.y < p2.y ? p1.y : p2.y;
			float maxy = p1.y < p2.y ? p2.y : p1.y;

			for (int j = i + 2; j < length; j++) { 
				Point2df p3 = shape[j - 1];
				Point2df p4 = shape[j];
				
				float minx2 = p3.x < p4.x ? p3.x : p4.x;
				float maxx2 = p3.x < p4.x ? p4.x : p3.x;
				
				// Bounding-box overlap on x: an endpoint of the second segment lies in the first's
				// x range, or the second spans it; y is tested the same way.
				if ((minx <= p3.x && p3.x <= maxx) ||
					(minx <= p4.x && p4.x <= maxx) ||
					 (minx2 < minx && maxx < maxx2)) {
					float miny2 = p3.y < p4.y ? p3.y : p4.y;
					float maxy2 = p3.y < p4.y ? p4.y : p3.y;
					if ((miny <= p3.y && p3.y <= maxy) || 
						(miny <= p4.y && p4.y <= maxy) ||
						(miny2 < miny && maxy < maxy2)  ) {//overlapping point
						
						float dx1 = p2.x - p1.x, dx2 = p4.x - p3.x;
						float dy1 = p2.y - p1.y, dy2 = p4.y - p3.y;
						// Float.MAX_VALUE marks a vertical segment, so horizontal and vertical
						// cases are solved directly below.
						float m1 = ( dx1 == 0 ) ? Float.MAX_VALUE : dy1 / dx1;
						float m2 = ( dx2 == 0 ) ? Float.MAX_VALUE : dy2 / dx2;
						float x1 = p1.x, x2 = p3.x;
						float y1 = p1.y, y2 = p3.y;
						float x = Float.NaN, y = Float.NaN;

						if ( 0 == m1 ) {
							if ( 0 == m2 ) {
								if ( y1 == y2) {
									// Collinear overlapping segments use the average of the two
									// midpoints as the crossing.
									x = (x1 + dx1/2 + (x2 + dx2/2)) / 2;
									y = y1;
								}
							} else if (Float.MAX_VALUE == m2) {
								x = x2;
								y = y1;
							} else {
								y = y1;
								x = (y - y2) / m2 + x2;
							}
						}
						else if (Float.MAX_VALUE == m1) {
							if ( 0 == m2 ) {
								x = x1;
								y = y2;
							} else if (Float.MAX_VALUE == m2) {
								if (x1 == x2) {
									x = x1;
									y = (y1 + dy1/2 + (y2 + dy2/2)) / 2;
								}
							} else {
								x = x1;
								y = m2 * (x - x2) + y2;
							}
						}
						else if (0 == m2) {
							y = y2;
							x = (y - y1) / m1 + x1;
						}
						else if (Float.MAX_VALUE == m2) {
							x = x2;
							y = m1 * (x - x1) + y1;
						}
						else if (m1 == m2) {
							if (y2 == m1*(x2 - x1) + y1) {
								x = (x1 + dx1/2 + (x2 + dx2/2)) / 2;
								y = (y1 + dy1/2 + (y2 + dy2/2)) / 2;
							}
						}
						else {
							// Solves m1(x-x1)+y1 = m2(x-x2)+y2: lines of slope 1 through (0,0) and
							// -1 through (0,2) give x = 2/2 = 1, y = 1.
							x = (m1 * x1 - m2 * x2 - y1 + y2) / (m1 - m2);
							y = m1 * (x - x1) + y1;
						}
						
						
						if (!Float.isNaN(x) && !Float.isNaN(y)) {
							// The candidate point must lie inside the box covering both segments.
							minx = (minx < minx2) ? minx : minx2;
							maxx = (maxx < maxx2) ? maxx2 : maxx;
							miny = (miny < miny2) ? miny : miny2;
							maxy = (maxy < maxy2) ? maxy2 : maxy;
							if ((minx <= x && x <= maxx) && (miny <= y && y <= maxy)) {
								Point2df[] result = new Point2df[j - i + 2];
								result[0] = new Point2df(x, y);
								for (int index = i; index < j; index++) {
									result[index - i + 1] = shape[index];
								}
								result[j - i + 1] = new Point2df(x, y);
								return result;
							}
						}
					}
				}
			}
		}
		return null;
	}
	
	private Point2df[] getClosedShape(Point2df[] shape, int length) {
		// Fewer than 5 points always stay a line.
		if (length < 5) {
			return null;
		}
		Point2df[] intersectedShape = getIntersectedClosedShape(shape, length);
		if (null != intersectedShape) {
			return intersectedShape;
		}
		
		double len = shape[0].length(shape[length-1]);
		double totLen = 0;
		for (int index = 1; index < length; index++)
			totLen += shape[index-1].length(shape[index]);
	
		// No crossing: the stroke closes when its end gap is under a tenth of its length; a
		// 400-unit stroke with ends 30 apart closes, and the first point is appended.
		if (len < (totLen /10)) {
			Point2df extendedShape[] = new Point2df[length + 1];
			for (int index = 0; index < length; index++) {
				extendedShape[index] = shape[index];
			}
			extendedShape[extendedShape.length -1] = shape[0];
			return extendedShape;
		}
		return null;
	}
	
	/**
	 * Nulls each point equal to the nearest earlier kept point, then compacts in place and returns
	 * the new count, keeping the first point. A,A,A,B becomes A,B with count 2.
	 */
	private int removeDuplicatedPoint(Point2df[] points, int len) {
		for(int i=1; i<len; i++) {
			if(points[i].equals(points[i-1])) {
				points[i] = null;
			}
			else if(null==points[i-1]) {
				Point2df pre = null;
				// Walks back past nulled points to the nearest kept one.
				for(int j=2; i>j-1 && null==pre; j++) {
					pre = points[i-j];
				}
				if(null==pre) {
					System.err.println("Failed to remove duplicated points : previous point is null");
				}
				else if(points[i].equals(pre)) {
					points[i] = null;
				}
			}
		}

		int count = 1;
		for(int i=1; i<len; i++) {
			if(null != points[i]) {
				points[count++] = points[i];
			}
		}

		return count;
	}
	
	private void initAppKB(){
		// Routes arriving shape and content knowledge back into this app's handlers.
		appKB=new AppKnowledgeBase() {
			@Override
			public void handleKnowledge(ApplicationKnowledge k) {
				if((k instanceof ShapeKnowledge)) {
					System.out.println("Received-SketchApp "+k);
					SketchApp.this.handleShapeKnowledge((ShapeKnowledge)k);
				}
				else if((k instanceof ContentKnowledge)) {
					SketchApp.this.handleContentKnowledge((ContentKnowledge)k);
				}
			}
		};
	}
	/**
	 * Set by click and read by popup menu actions.
	 */
	private ShapeKnowledge selectedShapeKnowledge = null;

	private AppKnowledgeBase appKB;
    private static final int QUDTREE_WIDTH = 1500;
    private static final int QUADTREE_HEIGHT = 1500;
    private static final int QUADTREE_NODE_CAPACITY = 4;
    /**
     * Initial 1500 by 1500 trees holding 4 items per node; initGuiAdapter replaces both for each
     * session.
     */
    private ObjectQuadtree nodeQuadtree = new ObjectQuadtree(QUDTREE_WIDTH, QUADTREE_HEIGHT, QUADTREE_NODE_CAPACITY);
    private ObjectQuadtree edgeQuadtree = new ObjectQuadtree(QUDTREE_WIDTH, QUADTREE_HEIGHT, QUADTREE_NODE_CAPACITY);
}
