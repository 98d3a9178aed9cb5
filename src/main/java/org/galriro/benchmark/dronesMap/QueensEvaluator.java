package org.galriro.benchmark.dronesMap;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.galriro.core.problem.Evaluator;

/**
 * The one objective of a board: the length, in cells, of the closed route that visits the queens
 * in the order of their numbers (a drone flying over the map's target cells).
 */
public class QueensEvaluator implements Evaluator<QueensBoard> {
	@Override
	public List<Double> evaluate(QueensBoard board) {
		TreeMap<Integer, int[]> byNumber = new TreeMap<>();
		for (int r = 0; r < board.cells.length; r++)
			for (int c = 0; c < board.cells.length; c++)
				if (board.cells[r][c] >= 0)
					byNumber.put(board.cells[r][c], new int[] { r, c });
		List<int[]> stops = new ArrayList<>(byNumber.values());
		double length = 0;
		for (int i = 0; i < stops.size(); i++) {
			int[] a = stops.get(i), b = stops.get((i + 1) % stops.size());
			length += Math.hypot(a[0] - b[0], a[1] - b[1]);
		}
		return List.of(length);
	}
}
