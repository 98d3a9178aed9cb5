package org.galriro.benchmark.dronesMap;

import java.util.Arrays;

/**
 * A board with numbered queens on some of its cells.
 */
public class QueensBoard {
	// the queen's number on each cell, -1 for none
	final int[][] cells;

	public QueensBoard(int size) {
		cells = new int[size][size];
		for (int[] row : cells)
			Arrays.fill(row, -1);
	}

	public void setQueen(int row, int col, int i) {
		cells[row][col] = i;
	}

	@Override
	public String toString() {
		StringBuilder b = new StringBuilder();
		for (int[] row : cells) {
			for (int q : row)
				b.append(q < 0 ? "  ." : String.format("%3d", q));
			b.append('\n');
		}
		return b.toString();
	}
}
