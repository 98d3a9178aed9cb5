package api;

import cf.util.Log;

import java.util.LinkedList;

/**
 * A simulated entity (node or device) of a SimWorld; it registers with the world when made.
 */
public class SimModel {
	public final SimWorld world;
	public final SimModel parent;
	private final String name;
	private final LinkedList<CyberApplication> allApplications = new LinkedList<CyberApplication>();

	public SimModel(SimWorld world) {
		this(world, null, null);
	}

	public SimModel(SimWorld world, String name) {
		this(world, null, name);
	}

	/**
	 * Without a name the model is called N and its index in the world, N0 for the first.
	 */
	public SimModel(SimWorld world, SimModel parent, String name) {
		this.world = world;
		this.parent = parent;
		this.name = name != null ? name : "N" + world.allModels().size();
		world.allModels().add(this);
	}

	public final String name() {
		return name;
	}

	public final String logRepShort() {
		return Log.getClassName(this) + "(" + name + ")";
	}

	public String logRepLong() {
		return "";
	}

	public final void log(String msg) {
		SimEngine.log.println(1, logRepShort() + " > " + msg);
	}

	public final void addApplication(CyberApplication app) {
		allApplications.add(app);
	}

	public final LinkedList<CyberApplication> allApplications() {
		return allApplications;
	}

	/**
	 * Only nodes start their applications, so an application on a node and its device starts once.
	 */
	public void initialize() {
		if (this instanceof CyberNode) {
			for (CyberApplication app : allApplications) {
				app.initialize();
			}
		}
	}

	public final void postEvent(Event e) {
		log("posting event: " + e.logRepShort());
		SimEngine.add(e);
	}

	public void print() {
		SimEngine.rep.println("Model " + logRepShort());
		SimEngine.rep.begin();
		SimEngine.rep.println(logRepLong());
		SimEngine.rep.end();
	}
}
