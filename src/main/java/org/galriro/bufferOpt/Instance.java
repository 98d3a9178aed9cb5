package org.galriro.bufferOpt;

/**
 * One firing of a node in a period; priority is -1 until computed.
 */
public class Instance {
	private final Node node;
	private final int id;
	private int priority = -1;
	// the graph iteration the firing belongs to
	private int highPriority;

	public Instance(Node node, int id) {
		this.node = node;
		this.id = id;
	}

	public Node get_node() {
		return node;
	}

	public int get_id() {
		return id;
	}

	public int get_priority() {
		return priority;
	}

	public void set_priority(int priority) {
		this.priority = priority;
	}

	public int get_HighPriority() {
		return highPriority;
	}

	public void set_HighPriority(int highPriority) {
		this.highPriority = highPriority;
	}
}
