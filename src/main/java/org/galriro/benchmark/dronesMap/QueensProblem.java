package org.galriro.benchmark.dronesMap;

/**
 * Numbers queens() queens (drones) on the target cells of a size x size board (map); target lists
 * at least queens() cells, "[v, v, ...]" with v = row * size + column.
 */
public class QueensProblem {
	final String target;
	private final int size;
	private final int queens;

	public QueensProblem(int size, int queens, String target) {
		this.size = size;
		this.queens = queens;
		this.target = target;
	}

	public int size() {
		return size;
	}

	public int queens() {
		return queens;
	}
}
