package api;

import cf.util.Log;

/**
 * An item of knowledge shared between nodes. By default items are related when they have the same
 * class and creator, and none subsumes or replaces another, so the knowledge base keeps them all.
 */
public class ApplicationKnowledge {
	private final String creator;
	private final double creationTime = SimEngine.time();
	protected double expirationTime = Double.POSITIVE_INFINITY;

	public ApplicationKnowledge(CyberApplication creator) {
		this.creator = creator.name();
	}

	public String creator() {
		return creator;
	}

	public double creationTime() {
		return creationTime;
	}

	public boolean expired() {
		return SimEngine.time() >= expirationTime;
	}

	public boolean related(ApplicationKnowledge k) {
		return getClass() == k.getClass() && creator.equals(k.creator);
	}

	public boolean subsumes(ApplicationKnowledge k) {
		return false;
	}

	public boolean replaces(ApplicationKnowledge k) {
		return false;
	}

	public void handle(CyberApplication app) {
		app.handleKnowledge(this);
	}

	public String logRepShort() {
		return Log.getClassName(this) + "(" + creator + ", " + creationTime + ")";
	}

	public String logRepLong() {
		return logRepShort();
	}
}
