/*
 * Kinds of SimLink; ParentChild links are never flipped by dynamic links.
 */
package cf.sim.dtn;

public enum LinkType {
	Persistent, Discovered, Wireless, ParentChild
}
