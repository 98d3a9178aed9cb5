package org.galriro.bufferOpt;

import java.util.ArrayList;
import java.util.List;

/**
 * An actor of an SDF graph, mapped to a processor, with its firings (instances) in a period.
 */
public class Node {
	private final SdfGraph task;
	private final int id;
	private final List<Edge> inEdges = new ArrayList<Edge>();
	private final List<Edge> outEdges = new ArrayList<Edge>();
	private final List<Instance> instances = new ArrayList<Instance>();
	// firings per graph iteration, and per period (times the graph's repeat)
	private int initNumberOfInstance;
	private int numberOfInstance;
	private int mappedProc;
	private int execTime;

	public Node(SdfGraph task, int id) {
		this.task = task;
		this.id = id;
	}

	public int get_id() {
		return id;
	}

	public void add_in_edge(Edge e) {
		inEdges.add(e);
	}

	public void add_out_edge(Edge e) {
		outEdges.add(e);
	}

	public List<Edge> get_out_edge() {
		return outEdges;
	}

	/** A source has no incoming edge. */
	public boolean is_src() {
		return inEdges.isEmpty();
	}

	public int get_initNumberOfInstance() {
		return initNumberOfInstance;
	}

	public void set_initNumberOfInstance(int n) {
		initNumberOfInstance = n;
	}

	public int get_numberOfInstance() {
		return numberOfInstance;
	}

	public void set_numberOfInstance(int n) {
		numberOfInstance = n;
	}

	public void add_instance(int id) {
		instances.add(new Instance(this, id));
	}

	/** The instance added last with this id, or null. */
	public Instance get_instanceByID(int id) {
		for (int i = instances.size() - 1; i >= 0; i--) {
			if (instances.get(i).get_id() == id)
				return instances.get(i);
		}
		return null;
	}

	/** The profiled execution time on the processor the node is mapped to. */
	public void set_profExecTimemappedProc(int proc, int execTime) {
		mappedProc = proc;
		this.execTime = execTime;
	}

	public int get_mappedProc() {
		return mappedProc;
	}

	public int get_execTime() {
		return execTime;
	}
}
