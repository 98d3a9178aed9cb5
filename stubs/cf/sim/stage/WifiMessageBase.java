// Stand-in for the Stage robot simulator's Java binding: a wifi message between two robots.
package cf.sim.stage;

public class WifiMessageBase {
	public int sender_node_index;
	public int recipient_node_index;
	public String message;
}
