package cf.real;

import cf.common.Engine;

/**
 * An engine that runs its world on wall-clock time and shares knowledge over a real network.
 */
public abstract class RealEngine extends Engine {
}
