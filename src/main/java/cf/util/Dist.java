package cf.util;

import java.util.Random;

/**
 * Random numbers from one seeded generator. Dist.dist is the generator that the engine seeds at
 * the start of each round.
 */
public class Dist {
	public static Dist dist;

	private final Random rand;

	public Dist(long seed) {
		rand = new Random(seed);
	}

	public Random rand() {
		return rand;
	}

	public double sampleUniform(double lo, double hi) {
		return lo + rand.nextDouble() * (hi - lo);
	}

	/**
	 * An int in [lo, hi).
	 */
	public int sampleUniform(int lo, int hi) {
		return lo + rand.nextInt(hi - lo);
	}

	public double sampleExpWithMean(double mean) {
		return -mean * Math.log(1.0 - rand.nextDouble());
	}
}
