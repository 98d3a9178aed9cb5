package org.galriro.bufferOpt;

/**
 * A channel from src to dst: src produces inSize tokens per firing, dst consumes outSize, and
 * initDelay tokens are there at the start.
 */
public class Edge {
	private Node src;
	private Node dst;
	private int inSize;
	private int outSize;
	private int initDelay;

	public Edge(Node src, Node dst) {
		this.src = src;
		this.dst = dst;
	}

	public Node get_src() {
		return src;
	}

	public void set_src(Node src) {
		this.src = src;
	}

	public Node get_dst() {
		return dst;
	}

	public void set_dst(Node dst) {
		this.dst = dst;
	}

	public void set_inSize(int inSize) {
		this.inSize = inSize;
	}

	public void set_outSize(int outSize) {
		this.outSize = outSize;
	}

	/** the tokens written per firing of src */
	public int get_size() {
		return inSize;
	}

	public int get_initDelay() {
		return initDelay;
	}

	public void set_initDelay(int initDelay) {
		this.initDelay = initDelay;
	}
}
