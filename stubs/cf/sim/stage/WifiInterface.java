// Stand-in for the Stage robot simulator's Java binding: wifi receivers, neighbour tables (robots
// within the world's wifi range) and message delivery between neighbours.
package cf.sim.stage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

public class WifiInterface {
	static final double DELAY_US = 1000;   // a message's time on the air
	static double range = 10;              // m
	static int successRate = 100;          // % of messages between neighbours that arrive
	private static final Random random = new Random(1);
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

	/**
	 * Recomputes every robot's neighbours from the robots' distances.
	 */
	static void updateNeighbors() {
		int[] all = SimulationInterface.GetRobotPVector();
		for (int i = 0; i < all.length; i++) {
			Pose me = ModelInterface.GetPose(all[i]);
			ArrayList<WifiNeighbor> in = new ArrayList<WifiNeighbor>();
			for (int j = 0; j < all.length; j++) {
				Pose you = ModelInterface.GetPose(all[j]);
				double d = Math.hypot(you.x - me.x, you.y - me.y);
				if (j != i && d <= range) {
					WifiNeighbor n = new WifiNeighbor();
					n.node_index = j;
					n.id = all[j];
					n.pose = you;
					n.essid = "stage";
					n.mac = "00:00:00:00:00:" + String.format("%02x", j & 0xff);
					n.ip_in = "192.168.0." + (j + 1);
					n.db = -40 - 20 * Math.log10(Math.max(d, 1));
					in.add(n);
				}
			}
			neighbors.put(all[i], in.toArray(new WifiNeighbor[0]));
		}
	}

	/**
	 * Sends msg from robot_p to the robot msg.recipient_node_index; it reaches that robot's
	 * receiver DELAY_US later if the two are neighbours now, and is lost otherwise.
	 */
	public static void _send(WifiMessageBase msg, int robot_p) {
		int to = SimulationInterface.GetRobotPVector()[msg.recipient_node_index];
		WifiMsgRcvFn fn = receivers.get(to);
		boolean near = false;
		for (WifiNeighbor n : neighbors.getOrDefault(robot_p, new WifiNeighbor[0])) {
			near |= n.node_index == msg.recipient_node_index;
		}
		if (fn != null && near && random.nextInt(100) < successRate) {
			SimulationInterface.add_ap_callback(DELAY_US, () -> fn.func(msg));
		}
	}
}
