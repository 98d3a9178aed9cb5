package api;

/**
 * The framework's seeded random numbers; Dist.dist is the generator SimEngine seeds each round.
 */
public class Dist extends cf.util.Dist {
	public Dist(long seed) {
		super(seed);
	}
}
