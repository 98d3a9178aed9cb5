/*
 * A participant in a World that owns its own event queue and a list of applications. Each
 * constructor registers the model with the world and takes a fresh index from it. postEvent()
 * sends events to this model's own queue when CyberThread and MultiQ are both set, and to the
 * shared Engine queue otherwise. A SimpleEvent posted with a delay later calls handleEvent(),
 * which subclasses override, and initialize() starts the applications only when the model is a
 * Node.
 */
package cf.common;

import cf.api.CyberApp;
import cf.api.CyberApplication;
import cf.real.RealNode;
import cf.util.Log;

import java.util.LinkedList;
import java.util.PriorityQueue;

public abstract class Model {

	public Model(World world) {
		this.world = world;
		index = world.freshModelIndex();
		world.addModel(this);
	}

	public Model(World world, String name) {
		this(world);
		this.name = name;
	}

	public Model(World world, Model parent) {
		this(world);
		this.parent = parent;
	}

	public Model(World world, Model parent, String name) {
		this(world);
		this.name = name;
		this.parent = parent;
	}

	// --------------------------------------------------------------------
	// -- World is a collection of Models
	// --------------------------------------------------------------------
	public World world;

	// --------------------------------------------------------------------
	// -- for each model, we store a list of events --
	// -- model.queue()
	// --------------------------------------------------------------------
	protected PriorityQueue<Event> queue = new PriorityQueue<Event>();

	/**
	 * The thread that processes this model's events also reads and empties this queue, so callers
	 * must lock on it when changing it, as postEvent() does.
	 */
	public PriorityQueue<Event> queue() {
		return this.queue;
	}

	Thread myThread;   // thread processing this model's events; interrupted when a new event is posted
	private int index;
	private String name;
	private Model parent;
	private LinkedList<CyberApplication> allApplications = new LinkedList<CyberApplication>();
	protected boolean explicit_terminated = false;

	public int index() {
		return index;
	}

	public String logRepLong() {
		return "";
	}

	/**
	 * Without a set name the index is used; e.g. index 4 gives N4.
	 */
	public final String name() {
		if (name == null) {
			return "N" + index;
		}
		return name;
	}

	public final Model parent() {
		return parent;
	}

	/**
	 * Needs a parent; the constructors without one leave it null.
	 */
	public final String parentname() {
		return parent.name();
	}

	public final String logRepShort() {
		return Log.getClassName(this) + "(" + name() + ")";
	}

	public final void log(String msg) {
		Engine.log.println(1, logRepShort() + " > " + msg);
	}

	public final void log(int level, String msg) {
		Engine.log.println(level, logRepShort() + " > " + msg);
	}

	public final double time() {
		return Engine.time();
	}

	public final void addApplication(CyberApplication app) {
		allApplications.add(app);
		world.addApplication(app);
	}

	public final LinkedList<CyberApplication> allApplications() {
		return allApplications;
	}

	// --------------------------------------------------------------------
	// -- initialize this node's applications
	// --------------------------------------------------------------------
	public void initialize() {
		if (this instanceof Node) {
			for (CyberApplication app : allApplications) {
				app.initialize();
			}
		}
	}

	// --------------------------------------------------------------------
	// -- event management --
	// --------------------------------------------------------------------

	public final void postEvent(Event e) {
		log("posting event: " + e.logRepShort());

		// --------------------------------------------------------------------
		// -- MODEL SPECIFIC EVENT QUEUE --
		// --------------------------------------------------------------------
		if (Param.CyberThread && Param.MultiQ) {
			// Adds under the queue's lock because the processing thread peeks at and removes from
			// the same queue.
			if (!explicit_terminated) {
				synchronized (queue) {
					queue.add(e);
				}
			} else {
				// a terminated model only accepts events if it is a network node
				if (this instanceof RealNode) {
					RealNode n = (RealNode) this;
					if (n.isNetworkNode()) {
						synchronized (queue) {
							queue.add(e);
						}
					}
				}
			}

			// The interrupt wakes the processing thread from its sleep so the new event is seen at
			// once; before that thread is set there is nothing to wake.
			if (myThread != null) {
				myThread.interrupt();
			}

		}

		else {
			// Without per-model queues, every event goes to the engine's global queue or to the
			// active simulator.
			Engine.add(e);
		}

	}

	public final void postEvent(double delay) {
		postEvent(new SimpleEvent(this, delay));
	}

	class SimpleEvent extends Event {
		Model model;

		SimpleEvent(Model model, double delay) {
			super(delay);
			this.model = model;
		}

		public void handle() {
			model.handleEvent();
		}
	}

	/**
	 * Does nothing by default; subclasses override it to react to postEvent(delay).
	 */
	protected void handleEvent() {
	}

	public void print() {
		Engine.rep.println("Model " + logRepShort());
		Engine.rep.println("State:");
		Engine.rep.begin();
		Engine.rep.println(logRepLong());
		Engine.rep.end();
	}

	public static void printAll(World world) {
		for (Model node : world.allModels()) {
			Engine.rep.println("");
			node.print();
		}

	}

	public void setName(String name) {
		this.name = name;
	}

	// --------------------------------------------------------------------
	// -- if this is a cyber model, get the cyber node that embeds it
	// --------------------------------------------------------------------
	protected Node getNode() {
		// Returns the node of the first CyberApp whose node is a Node, or null when no application
		// qualifies.
		for (CyberApplication app : allApplications()) {
			if (app instanceof CyberApp) {
				CyberApp ca = (CyberApp) app;
				if (ca.node instanceof Node) {
					return (Node) ca.node;
				}
			}
		}
		return null;
	}
}
