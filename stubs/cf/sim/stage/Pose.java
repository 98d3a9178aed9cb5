// Stand-in for the Stage robot simulator's Java binding: a robot's pose.
package cf.sim.stage;

public class Pose {
	public double x, y, z, a;

	public Pose(double x, double y, double z, double a) {
		this.x = x;
		this.y = y;
		this.z = z;
		this.a = a;
	}

	public String get_str() {
		return "(" + x + ", " + y + ", " + z + ", " + a + ")";
	}
}
