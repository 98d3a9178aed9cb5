package org.galriro.benchmark.dronesMap;

import com.google.inject.Inject;

import java.util.Random;
import java.util.StringTokenizer;

import org.galriro.common.random.Rand;
import org.galriro.core.problem.Creator;
import org.galriro.core.problem.Decoder;
import org.galriro.genotype.PermutationGenotype;

/**
 * The {@link QueensPermutationDecoder} decodes a
 * {@link PermutationGenotype} to a {@link QueensBoard}. Each element value is
 * decoded into a row (value / size) and a column (value % size) of the board.
 * The genotype is created from the values in the problem's target string.
 */
public class QueensPermutationDecoder implements
        Decoder<PermutationGenotype<Integer>, QueensBoard>,
        Creator<PermutationGenotype<Integer>> {
    /**
     * Both fields are injected and never replaced.
     */
    protected final QueensProblem problem;
    protected final Random random;

    @Inject
    public QueensPermutationDecoder(QueensProblem problem, Rand random) {
        this.problem = problem;
        this.random = random;
    }

    @Override
    public PermutationGenotype<Integer> create() {
        // The return value is discarded.
        problem.size();
        PermutationGenotype<Integer> genotype = new PermutationGenotype<>();
        System.out.println("target@decoder "+problem.target);
        // For a target of "[3, 0, 5]", the values 3, 0 and 5 are read.
        StringTokenizer st = new StringTokenizer(problem.target, "[");
        String s = st.nextToken();
        st = new StringTokenizer(s, "]");
        s = st.nextToken();
        st = new StringTokenizer(s, ", ");
        // Target must hold at least queens() values, or nextToken throws NoSuchElementException.
        // Any extra values are ignored.
        for (int i = 0; i < problem.queens(); ++i) {
            genotype.add(Integer.parseInt(st.nextToken()));
        }
        // The values always come from target. Only their order depends on random.
        genotype.init(random);
        return genotype;
    }

    @Override
    public QueensBoard decode(PermutationGenotype<Integer> permutation) {
        int size = problem.size();
        QueensBoard queensBoard = new QueensBoard(size);

        for (int i = 0; i < problem.queens(); ++i) {
            // With size 8, a value of 19 gives row 2 and column 3. Queen i is placed there.
            int row = permutation.get(i) / size;
            int col = permutation.get(i) % size;
            queensBoard.setQueen(row, col, i);
        }
        return queensBoard;
    }

}
