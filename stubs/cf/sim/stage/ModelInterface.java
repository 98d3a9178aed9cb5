// Stand-in for the Stage robot simulator's Java binding: the robots' poses.
package cf.sim.stage;

import java.util.HashMap;

public class ModelInterface {
	private static final HashMap<Integer, Pose> poses = new HashMap<Integer, Pose>();

	public static void SetPose(double x, double y, int robot_p) {
		poses.put(robot_p, new Pose(x, y, 0, 0));
	}

	public static Pose GetPose(int robot_p) {
		Pose p = poses.get(robot_p);
		return p == null ? new Pose(0, 0, 0, 0) : p;
	}
}
