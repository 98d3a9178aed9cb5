/*
 * Possible states of a bundle in the simulated network.
 */
package cf.sim.dtn;

public enum BundleState {
	Created, InTransit, Received, Discarded, Lost
}
