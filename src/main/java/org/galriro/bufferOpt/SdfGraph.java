package org.galriro.bufferOpt;

import java.util.ArrayList;
import java.util.List;

/**
 * A synchronous dataflow (SDF) graph: nodes (actors) and the edges (FIFO channels) between them,
 * with its timing given by the info file.
 */
public class SdfGraph {
	private final Graph graph;
	private final float period;
	private final float deadline;
	private final int repeat;
	private final int priority;
	private final int numNodes;
	private final int numEdges;
	private final boolean periodic;
	private final List<Node> nodes = new ArrayList<Node>();
	private final List<Edge> edges = new ArrayList<Edge>();

	public SdfGraph(Graph graph, float period, float deadline, int repeat, int priority, int numNodes,
			int numEdges, boolean periodic) {
		this.graph = graph;
		this.period = period;
		this.deadline = deadline;
		this.repeat = repeat;
		this.priority = priority;
		this.numNodes = numNodes;
		this.numEdges = numEdges;
		this.periodic = periodic;
	}

	public int get_numNodes() {
		return numNodes;
	}

	public int get_numEdges() {
		return numEdges;
	}

	/** how many iterations of the graph run per period */
	public int get_repeat() {
		return repeat;
	}

	public void add_node(Node n) {
		nodes.add(n);
	}

	public void add_edge(Edge e) {
		edges.add(e);
	}

	public List<Node> get_nodes() {
		return nodes;
	}

	public List<Edge> get_edges() {
		return edges;
	}
}
