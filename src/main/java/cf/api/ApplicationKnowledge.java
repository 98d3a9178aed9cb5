package cf.api;

import cf.common.Engine;
import cf.real.CyberEngineIdList;
import cf.util.Log;

import java.io.Serializable;
import java.util.BitSet;
import java.util.Objects;

/**
 * An item of knowledge shared between nodes. By default a newer item of the same class from the
 * same creator replaces the older one.
 */
public class ApplicationKnowledge implements Serializable {
	private static final long serialVersionUID = 1L;

	private String creator;
	private double creationTime;
	private double activationTime;
	private double expirationTime;

	// nodes (by index) and engines known to hold this item
	public BitSet aware = new BitSet();
	public CyberEngineIdList aware_engine = new CyberEngineIdList();
	public long engineId;

	public ApplicationKnowledge(CyberApplication app) {
		this(app.name(), Engine.time(), Double.POSITIVE_INFINITY);
	}

	public ApplicationKnowledge(String creator, double creationTime, double expirationTime) {
		this.creator = creator;
		this.creationTime = creationTime;
		this.activationTime = creationTime;
		this.expirationTime = expirationTime;
	}

	public String creator() {
		return creator;
	}

	public double creationTime() {
		return creationTime;
	}

	public double activationTime() {
		return activationTime;
	}

	public double expirationTime() {
		return expirationTime;
	}

	public boolean expired() {
		return Engine.time() >= expirationTime;
	}

	public CyberEngineIdList aware_engine() {
		if (aware_engine == null) {
			aware_engine = new CyberEngineIdList();
		}
		return aware_engine;
	}

	public boolean related(ApplicationKnowledge k) {
		return k.getClass() == getClass() && Objects.equals(creator, k.creator());
	}

	public boolean subsumes(ApplicationKnowledge k) {
		return false;
	}

	/**
	 * A related item that is not newer than this one is replaced by it.
	 */
	public boolean replaces(ApplicationKnowledge k) {
		return related(k) && creationTime >= k.creationTime();
	}

	public void onReplaced() {
	}

	public void handle(CyberApplication app) {
		app.handleKnowledge(this);
	}

	public void handleKnowledgeExpired(CyberApplication app) {
		app.handleKnowledgeExpired(this);
	}

	public String logRepShort() {
		return Log.getClassName(this) + "(" + creator + ", " + Log.tf.format(creationTime) + ")";
	}

	public String logRepLong() {
		return logRepShort();
	}

	public void print() {
		Engine.rep.println(logRepLong());
	}
}
