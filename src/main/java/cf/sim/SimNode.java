package cf.sim;

import cf.common.KnowledgeBase;
import cf.common.LocalKnowledgeManager;
import cf.common.Model;
import cf.common.Node;
import cf.sim.dtn.SimLink;
import cf.sim.stage.JavaStageCtrlCyberFramework;

import java.util.LinkedList;

/**
 * A node of a simulated world, with its outgoing links; under Stage it belongs to a robot's
 * controller.
 */
public class SimNode extends Node {
	private final LinkedList<SimLink> outgoingLinks = new LinkedList<SimLink>();
	private JavaStageCtrlCyberFramework ctrl;

	public SimNode(SimWorld world, String name) {
		super(world, name);
		km = new LocalKnowledgeManager(world, this);
	}

	public SimNode(SimWorld world, Model parent, String name) {
		super(world, parent, name);
		km = new LocalKnowledgeManager(world, this);
	}

	public SimNode(JavaStageCtrlCyberFramework ctrl, SimWorld world, String name) {
		this(world, name);
		this.ctrl = ctrl;
	}

	public SimNode(JavaStageCtrlCyberFramework ctrl, SimWorld world, Model parent, String name) {
		this(world, parent, name);
		this.ctrl = ctrl;
	}

	public JavaStageCtrlCyberFramework ctrl() {
		return ctrl;
	}

	public LinkedList<SimLink> outgoingLinks() {
		return outgoingLinks;
	}

	@Override
	public KnowledgeBase kb() {
		return km.kb();
	}
}
