package cf.sim.pn;

/**
 * How long a token waits in a place before it is available: a fixed delay or an exponential one.
 */
public enum PlaceDist {
	Det, Exp
}
