// Stand-in for the Stage robot simulator's Java binding: the robots' poses, their go-to goals,
// laser ranges and powerpacks. No physics beyond driving toward a goal at a fixed speed.
package cf.sim.stage;

import java.util.HashMap;

public class ModelInterface {
	static final double SPEED = 1.0;          // m/s toward the goal
	static final double RADIUS = 0.25;        // a robot's body, as the lasers see it
	static final double CAPACITY = 1000.0;    // J in a full powerpack
	static final double IDLE_POWER = 1.0, MOVE_POWER = 5.0;  // W
	static final int SAMPLES = 180;
	static final double FOV = Math.PI, RANGE_MAX = 8.0;
	static double minx = -60, miny = -60, maxx = 60, maxy = 60;

	private static class Robot {
		Pose pose = new Pose(0, 0, 0, 0);
		double gx, gy;
		boolean moving;
		double dissipated;
	}

	private static final HashMap<Integer, Robot> robots = new HashMap<Integer, Robot>();

	private static Robot robot(int robot_p) {
		return robots.computeIfAbsent(robot_p, k -> new Robot());
	}

	public static void SetPose(double x, double y, int robot_p) {
		Robot r = robot(robot_p);
		r.pose = new Pose(x, y, 0, r.pose.a);
	}

	public static Pose GetPose(int robot_p) {
		Pose p = robot(robot_p).pose;
		return new Pose(p.x, p.y, p.z, p.a);
	}

	/** Drives the robot toward (x, y) until it gets there or is stopped. */
	public static void SetGoal(double x, double y, int robot_p) {
		Robot r = robot(robot_p);
		r.gx = x;
		r.gy = y;
		r.moving = true;
	}

	public static void Stop(int robot_p) {
		robot(robot_p).moving = false;
	}

	public static double GetStored(int robot_p) {
		return Math.max(0, CAPACITY - robot(robot_p).dissipated);
	}

	public static double GetDissipated(int robot_p) {
		return robot(robot_p).dissipated;
	}

	public static LaserConfig GetLaserConfig(int robot_p) {
		LaserConfig c = new LaserConfig();
		c.sample_count = SAMPLES;
		c.resolution = 1;
		c.bound_min = 0;
		c.bound_max = RANGE_MAX;
		c.fov = FOV;
		return c;
	}

	/**
	 * One scan, counterclockwise across the field of view centred on the heading: the distance to
	 * the world's bounds or to the nearest other robot, at most RANGE_MAX.
	 */
	public static double[] GetRanges(int robot_p) {
		Pose p = robot(robot_p).pose;
		double[] ranges = new double[SAMPLES];
		for (int i = 0; i < SAMPLES; i++) {
			double a = p.a - FOV / 2 + i * FOV / (SAMPLES - 1);
			double dx = Math.cos(a), dy = Math.sin(a);
			double d = RANGE_MAX;
			// the walls
			if (dx > 1e-9) d = Math.min(d, (maxx - p.x) / dx);
			if (dx < -1e-9) d = Math.min(d, (minx - p.x) / dx);
			if (dy > 1e-9) d = Math.min(d, (maxy - p.y) / dy);
			if (dy < -1e-9) d = Math.min(d, (miny - p.y) / dy);
			// the other robots: the nearer crossing of the ray with their circle
			for (int other : robots.keySet()) {
				if (other == robot_p) continue;
				Pose o = robots.get(other).pose;
				double ox = o.x - p.x, oy = o.y - p.y;
				double along = ox * dx + oy * dy;
				double off2 = ox * ox + oy * oy - along * along;
				if (along > 0 && off2 <= RADIUS * RADIUS) {
					d = Math.min(d, along - Math.sqrt(RADIUS * RADIUS - off2));
				}
			}
			ranges[i] = Math.max(0, d);
		}
		return ranges;
	}

	/**
	 * Moves every robot dt seconds toward its goal, facing it, inside the world's bounds, and
	 * drains its powerpack.
	 */
	static void step(double dt) {
		for (Robot r : robots.values()) {
			double power = IDLE_POWER;
			if (r.moving) {
				Pose p = r.pose;
				double dx = r.gx - p.x, dy = r.gy - p.y, dist = Math.hypot(dx, dy);
				double s = Math.min(dist, SPEED * dt);
				double a = dist > 0 ? Math.atan2(dy, dx) : p.a;
				double x = Math.max(minx, Math.min(maxx, p.x + (dist > 0 ? dx / dist * s : 0)));
				double y = Math.max(miny, Math.min(maxy, p.y + (dist > 0 ? dy / dist * s : 0)));
				r.pose = new Pose(x, y, 0, a);
				r.moving = s < dist;
				power = MOVE_POWER;
			}
			r.dissipated += power * dt;
		}
	}
}
