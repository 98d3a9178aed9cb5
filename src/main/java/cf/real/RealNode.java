package cf.real;

import cf.common.KnowledgeBase;
import cf.common.LocalKnowledgeManager;
import cf.common.Model;
import cf.common.Node;

/**
 * A node running on this engine in real mode.
 */
public class RealNode extends Node {
	public RealNode(RealWorld world) {
		super(world);
		km = new LocalKnowledgeManager(world, this);
	}

	public RealNode(RealWorld world, String name) {
		super(world, name);
		km = new LocalKnowledgeManager(world, this);
	}

	public RealNode(RealWorld world, Model parent) {
		super(world, parent);
		km = new LocalKnowledgeManager(world, this);
	}

	public RealNode(RealWorld world, Model parent, String name) {
		super(world, parent, name);
		km = new LocalKnowledgeManager(world, this);
	}

	/**
	 * A network node keeps receiving knowledge after it has terminated; no node here is one.
	 */
	public boolean isNetworkNode() {
		return false;
	}

	@Override
	public KnowledgeBase kb() {
		return km.kb();
	}
}
