// Stand-in for the Stage robot simulator's Java binding: wifi receivers and neighbour tables.
package cf.sim.stage;

import java.util.HashMap;

public class WifiInterface {
	private static final HashMap<Integer, WifiMsgRcvFn> receivers = new HashMap<Integer, WifiMsgRcvFn>();
	private static final HashMap<Integer, WifiNeighbor[]> neighbors = new HashMap<Integer, WifiNeighbor[]>();

	public static void _add_rcv_msg_fn(WifiMsgRcvFn fn, int robot_p) {
		receivers.put(robot_p, fn);
	}

	/**
	 * The robots within wifi range of robot_p, or null when there are none.
	 */
	public static WifiNeighbor[] _GetLinkInfo(int robot_p) {
		WifiNeighbor[] n = neighbors.get(robot_p);
		return (n == null || n.length == 0) ? null : n;
	}

	static void setNeighbors(int robot_p, WifiNeighbor[] n) {
		neighbors.put(robot_p, n);
	}

	/**
	 * Hands msg to the receiver registered for robot_p.
	 */
	public static void _send(WifiMessageBase msg, int robot_p) {
		WifiMsgRcvFn fn = receivers.get(robot_p);
		if (fn != null) {
			fn.func(msg);
		}
	}
}
