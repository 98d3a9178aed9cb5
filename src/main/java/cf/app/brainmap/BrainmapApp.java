/*
 * Runs a node's session and shape logic. It tracks which sessions are live from received beacons,
 * lets the user create, join, load or leave a session, and turns drawn shapes into shape and graph
 * knowledge sent to the sketch and graph apps. Session knowledge and beacons arrive through
 * handleKnowledge into an anonymous knowledge base, which calls back handleSessionKnowledge and
 * handleSessionBeaconKnowledge. The BEACON and CHECK events reschedule themselves each time they
 * run. Accepted shape and graph knowledge wait in two linked queues, and onMet forwards each
 * matched pair to both apps.
 */
package cf.app.brainmap;

import cf.api.ApplicationEvent;
import cf.api.ApplicationKnowledge;
import cf.api.CyberApp;
import cf.api.CyberNode;
import cf.app.brainmap.events.ErrorMsgEvent;
import cf.app.brainmap.events.KnowledgeAcceptanceEvent;
import cf.app.brainmap.events.KnowledgeDisseminationEvent;
import cf.app.brainmap.events.SessionEvent;
import cf.app.brainmap.events.ShapeEvent;
import cf.common.Param;
import cf.util.Dist;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class BrainmapApp extends CyberApp implements WaitingQueueListener {

	private WaitingQueue shapeKnowledgeWaitingQueue;

	private WaitingQueue graphKnowledgeWaitingQueue;

	private ArrayList<Session> sessions;

	/**
	 * Maps a session id to the wall-clock milliseconds of its last beacon or session knowledge;
	 * only ids present here are reported as live sessions.
	 */
	private Hashtable<String, Long> sessionBeaconTimeTable;

	/**
	 * The timeout is compared in seconds against millisecond stamps, so a session is dropped after
	 * about 1.5 beacon periods without word.
	 */
	private static double SESSION_BEACON_DELAY = Param.HelloBroadcastDelay * 3;

	private static double SESSION_TIMEOUT_DELAY = BrainmapApp.SESSION_BEACON_DELAY * 1.5;

	private static double SESSION_CHECK_DELAY = BrainmapApp.SESSION_TIMEOUT_DELAY;

	private Session mySession;

	private AppKnowledgeBase appKB;

	public BrainmapApp(CyberNode node) {
		super(node);
		initQueues();
		mySession = null;
		sessions = new ArrayList<Session>();
		sessionBeaconTimeTable = new Hashtable<String, Long>();

		initAppKB();
	}

	public String name() {
		return super.name() + "::BrainmapApp";
	}

	public void initialize() {
		// Both timers start here and each handler posts its own next event, so beacons and expiry
		// checks happen only after initialize runs.
		postEvent(new SessionEvent(SessionEvent.TYPE.BEACON, null, false,SESSION_BEACON_DELAY,this));
		postEvent(new SessionEvent(SessionEvent.TYPE.CHECK, null, false,SESSION_CHECK_DELAY,this));
	}

	@Override
	public void handleKnowledge(ApplicationKnowledge k) {
		if (k instanceof SessionKnowledge
				|| k instanceof SessionBeaconKnowledge) {
			appKB.updateKnowledge(k);
		}

	}

	@Override
	public void handleEvent(ApplicationEvent e) {
		if (e instanceof ShapeEvent) {
			handleShapeInputEvent((ShapeEvent) e);
		} else if (e instanceof KnowledgeAcceptanceEvent) {
			handleKnowledgeAcceptanceEvent((KnowledgeAcceptanceEvent) e);
		} else if (e instanceof SessionEvent) {
			handleSessionEvent((SessionEvent) e);
		}
	}

	private void handleSessionEvent(SessionEvent e) {
		switch (e.type) {
		case CHECK:
			checkSessions();
			break;
		case BEACON:
			sendSessionBeacon();
			break;
		case REQUEST:
			handleSessionRequestEvent();
			break;
		case CREATE:
			createSession(e.session);
			break;
		case EXIT:
			exitSession();
			break;
		case JOIN:
			joinSession(e.session);
			break;
		case LOAD:
			loadSession(e.session);
			break;
		}
	}

	private void handleSessionRequestEvent() {
		ArrayList<Session> response = new ArrayList<Session>();
		for (Session s : sessions) {
			// Sessions whose beacon entry has expired stay in the list but are left out of the
			// response.
			if (null != sessionBeaconTimeTable.get(s.id)) {
				response.add(s);
			}
		}
		postEvent(new SessionEvent(response));
	}

	private void loadSession(Session s) {
		// A session with no live beacon is taken over locally: this node becomes its member and
		// announces it. Otherwise the live copy is shown in place of the loaded one, and
		// membership is not claimed.
		if (null == sessionBeaconTimeTable.get(s.id)) {
			postEvent(new SessionEvent(SessionEvent.TYPE.LOAD, s, true, (double)0,
					BrainmapRealWorld.sketchApp));
			mySession = s;
			Session newSession = s.clone();
			newSession.addEngine(BrainmapRealEngine.myEngineId());
			postKnowledge(new SessionKnowledge(newSession));
		} else {
			postEvent(new SessionEvent(SessionEvent.TYPE.LOAD, getSession(s.id),
					false, (double)0, BrainmapRealWorld.sketchApp));
		}
	}

	private void joinSession(Session s) {
		mySession = s;
		postEvent(new SessionEvent(SessionEvent.TYPE.JOIN, s, false, (double)0,
				BrainmapRealWorld.sketchApp));
		// A clone carrying this engine's id is published so that peers learn of the new member,
		// while mySession keeps the session that was passed in.
		Session newSession = s.clone();
		newSession.addEngine(BrainmapRealEngine.myEngineId());
		postKnowledge(new SessionKnowledge(newSession));
	}

	private synchronized boolean containsSession(String sessionId) {
		for (Session s : sessions) {
			if (s.id.equals(sessionId))
				return true;
		}
		return false;
	}

	private synchronized boolean hasSession(Session session) {
		for (Session s : sessions) {
			// Only the first session with a matching id decides the result: true when both engine
			// collections hold the same members, regardless of order.
			if (s.id.equals(session.id))
				if (s.engines.containsAll(session.engines)
						&& session.engines.containsAll(s.engines))
					return true;
				else
					return false;
		}
		return false;
	}

	public synchronized void removeSession(String id) {
		if (null != sessionBeaconTimeTable.get(id)) {
			sessionBeaconTimeTable.remove(id);
		}

		if (containsSession(id)) {
			// The index steps back after each removal so the element shifted into slot i is also
			// checked, which removes every entry with that id.
			for (int i = 0; i < sessions.size(); i++) {
				if (sessions.get(i).id.equals(id)) {
					sessions.remove(i);
					i--;
				}
			}
		}
	}

	private synchronized Session getSession(String sessionId) {
		for (int i = 0; i < sessions.size(); i++) {
			Session s = sessions.get(i);
			if (s.id.equals(sessionId)) {
				return s;
			}
		}
		return null;
	}

	private void handleSessionKnowledge(SessionKnowledge k) {
		boolean isModified = false;
		// Keeps the local view in step with the latest membership broadcast for the session this
		// node has joined.
		if(null != mySession && mySession.id.equals(k.id)){			
			mySession = k.session;		
		}
		// The newer knowledge of a known session takes the place of its older copy.
		removeSession(k.id);
		sessions.add(k.session);
		//if session exists, then remove it first.
		if (null != sessionBeaconTimeTable.get(k.id)) {
			sessionBeaconTimeTable.remove(k.id);
		}
		// Session knowledge also counts as a beacon, refreshing the session's liveness timestamp
		// before the list is reported again.
		sessionBeaconTimeTable.put(k.id, System.currentTimeMillis());
		postEvent(new SessionEvent(SessionEvent.TYPE.REQUEST,this));
	}

	private void handleSessionBeaconKnowledge(SessionBeaconKnowledge k) {
		if (null != mySession && k.id.equals(mySession.id))
			return;

		// A known id only has its timestamp refreshed; an unseen id also triggers a REQUEST so
		// that the session list is reported.
		if (null != sessionBeaconTimeTable.get(k.id)) {
			sessionBeaconTimeTable.remove(k.id);
			sessionBeaconTimeTable.put(k.id, System.currentTimeMillis());
		} else {
			sessionBeaconTimeTable.put(k.id, System.currentTimeMillis());
			postEvent(new SessionEvent(SessionEvent.TYPE.REQUEST,this));
		}

	}

	private void sendSessionBeacon() {
		if (null == mySession){
			postEvent(new SessionEvent(SessionEvent.TYPE.BEACON, null, false,SESSION_BEACON_DELAY,this));
			return;
		}
		
		// Each member beacons with probability 1/size, so about one beacon per period is sent for
		// the session whatever its membership; e.g. 4 members give 0.25 each. An empty session
		// always beacons.
		double beaconProbability = 0 == mySession.size() ? 1 : 1/(double)mySession.size();
		double randomval = Dist.dist.sampleUniform(0, 1);

		if (beaconProbability > randomval) {
			postKnowledge(new SessionBeaconKnowledge(mySession.id));
		}
		
		postEvent(new SessionEvent(SessionEvent.TYPE.BEACON, null, false,SESSION_BEACON_DELAY,this));
	}

	private synchronized void checkSessions() {
		//if already in a session, only reschedule the check
		if(null != mySession){
			// While this node is in a session, expiry is not checked, so stale entries wait until
			// it leaves.
			postEvent(new SessionEvent(SessionEvent.TYPE.CHECK, null, false,SESSION_CHECK_DELAY,this));
			return;
		}
		boolean sessionListModified = false;
		long now = System.currentTimeMillis();
		Enumeration<String> e = sessionBeaconTimeTable.keys();
		while (e.hasMoreElements()) {
			String sessionId = e.nextElement();
			long lastBeaconTime = sessionBeaconTimeTable.get(sessionId);
			// Example: with a SESSION_TIMEOUT_DELAY of 4.5 seconds, an entry last stamped 5000 ms
			// ago exceeds 4500 ms and is dropped.
			if (now - lastBeaconTime > (SESSION_TIMEOUT_DELAY) * 1000) {
				sessionBeaconTimeTable.remove(sessionId);
				sessionListModified = true;
				continue;
			}
		}

		postEvent(new SessionEvent(SessionEvent.TYPE.CHECK, null, false,SESSION_CHECK_DELAY,this));
		
		if (sessionListModified) {
			// A REQUEST is posted only when an entry expired, so the live-session list is rebuilt
			// and posted.
			postEvent(new SessionEvent(SessionEvent.TYPE.REQUEST,this));
		}

	}

	private void createSession(Session session) {
		mySession = session;
		postEvent(new SessionEvent(SessionEvent.TYPE.CREATE, mySession, false, (double)0,
				BrainmapRealWorld.sketchApp));
		postKnowledge(new SessionKnowledge(mySession));
	}

	private synchronized void exitSession() {
		// mySession must be set here. The clone without this engine tells peers that this node
		// left, while the local copy is untouched until it is cleared.
		Session s = mySession.clone();
		s.removeEngine(BrainmapRealEngine.myEngineId());
		postKnowledge(new SessionKnowledge(s));

		mySession = null;
		postEvent(new SessionEvent(SessionEvent.TYPE.SHOW,BrainmapRealWorld.sketchApp));
	}

	private void handleKnowledgeAcceptanceEvent(KnowledgeAcceptanceEvent e) {
		if (e.k instanceof ShapeKnowledge) {
			ShapeKnowledge sk = (ShapeKnowledge) e.k;
			
			//only accept shapes belonging to the current session
			if(null != mySession && sk.sessionId.equals(mySession.id))
				shapeKnowledgeWaitingQueue.add(sk);
		} else if (e.k instanceof GraphKnowledge) {			
			// Graph knowledge is queued without a session check, unlike shapes.
			graphKnowledgeWaitingQueue.add((GraphKnowledge) e.k);
		}
	}

	private void handleShapeInputEvent(ShapeEvent e) {
		if(null == mySession)
			return;
		ShapeKnowledge sk = new ShapeKnowledge(e.s,mySession.id);		

		// File-content and closed shapes become graph nodes, and lines become edges between e.n1
		// and e.n2. With editShapeOnly set, only the shape knowledge is sent and the graph is left
		// unchanged.
		if (e.s instanceof FileContentShape) {
			postEvent(new KnowledgeDisseminationEvent(sk,
					BrainmapRealWorld.sketchApp));
			if (!e.editShapeOnly) {
				GraphKnowledge gk = generateNode(e.s, sk.creationTime());
				postEvent(new KnowledgeDisseminationEvent(gk,
						BrainmapRealWorld.graphApp));
			}
		} else if (e.s instanceof ClosedShape) {
			postEvent(new KnowledgeDisseminationEvent(sk,
					BrainmapRealWorld.sketchApp));
			if (!e.editShapeOnly) {
				GraphKnowledge gk = generateNode(e.s, sk.creationTime());
				postEvent(new KnowledgeDisseminationEvent(gk,
						BrainmapRealWorld.graphApp));
			}
		} else if (e.s instanceof Line) {
			// Both checks run before anything is posted, so a rejected line reaches neither app.
			if (e.checkDuplication && containsEdge(e.n1, e.n2)) {
				postEvent(new ErrorMsgEvent("Duplicated Edge"));
				return;
			}

			// A line counts as dangling only when both ends are null; a single null end is
			// allowed.
			if (!e.editShapeOnly && null == e.n1 && null == e.n2) {
				postEvent(new ErrorMsgEvent("Dangling Edge"));
				return;
			}

			postEvent(new KnowledgeDisseminationEvent(sk,
					BrainmapRealWorld.sketchApp));

			if (!e.editShapeOnly) {
				GraphKnowledge gk = generateEdge((Line) e.s, e.n1, e.n2,
						sk.creationTime());
				postEvent(new KnowledgeDisseminationEvent(gk,
						BrainmapRealWorld.graphApp));
			}
		}
	}

	private GraphKnowledge generateEdge(Line l, String n1, String n2,
			double creationTime) {
		return new GraphKnowledge(l.id, GraphKnowledge.TYPE.EDGE, n1, n2,
				creationTime);
	}

	private GraphKnowledge generateNode(Shape s, double creationTime) {
		return new GraphKnowledge(s.id, GraphKnowledge.TYPE.NODE, null, null,
				creationTime);
	}

	private boolean containsEdge(String n1, String n2) {
		return BrainmapRealWorld.graphApp.containsEdge(n1, n2);
	}

	private void initQueues() {
		// Each queue points at the other so that a shape can be matched with its graph item;
		// matches and history items come back through onMet and onHistory.
		shapeKnowledgeWaitingQueue = new WaitingQueue("ShapeKnowledge", true);
		graphKnowledgeWaitingQueue = new WaitingQueue("GraphKnowledge", true);

		shapeKnowledgeWaitingQueue
				.setWaitingQueue(graphKnowledgeWaitingQueue);
		graphKnowledgeWaitingQueue
				.setWaitingQueue(shapeKnowledgeWaitingQueue);

		shapeKnowledgeWaitingQueue.setWaitingQueueListener(this);
		graphKnowledgeWaitingQueue.setWaitingQueueListener(this);
	}

	private void initAppKB() {
		appKB = new AppKnowledgeBase() {
			public void handleKnowledge(ApplicationKnowledge k) {
				if (k instanceof SessionKnowledge) {
					handleSessionKnowledge((SessionKnowledge) k);
				} else if (k instanceof SessionBeaconKnowledge) {
					handleSessionBeaconKnowledge((SessionBeaconKnowledge) k);
				}
			}
		};
	}

	/**
	 * A met pair can arrive in either order, so the types are sorted out before the shape goes to
	 * the sketch app and the graph item to the graph app.
	 */
	public void onMet(Waitable w1, Waitable w2) {
		ShapeKnowledge s = null;
		GraphKnowledge g = null;

		if (w1 instanceof ShapeKnowledge && w2 instanceof GraphKnowledge) {
			s = (ShapeKnowledge) w1;
			g = (GraphKnowledge) w2;
		} else if (w2 instanceof ShapeKnowledge && w1 instanceof GraphKnowledge) {
			s = (ShapeKnowledge) w2;
			g = (GraphKnowledge) w1;
		} else {
			System.err.println("BrainmapApp::onMet:Invalid type " + w1 + ", "
					+ w2);
			return;
		}

		postEvent(new KnowledgeAcceptanceEvent(s, BrainmapRealWorld.sketchApp));

		postEvent(new KnowledgeAcceptanceEvent(g, BrainmapRealWorld.graphApp));

	}

	/**
	 * Routes a single waiting item by type to the app that owns it; any other type is ignored.
	 */
	public void onHistory(Waitable w) {
		if (w instanceof ShapeKnowledge) {
			postEvent(new KnowledgeAcceptanceEvent((ShapeKnowledge) w,
					BrainmapRealWorld.sketchApp));
		} else if (w instanceof GraphKnowledge) {
			postEvent(new KnowledgeAcceptanceEvent((GraphKnowledge) w,
					BrainmapRealWorld.graphApp));
		}
	}
}
