// Stand-in for the Stage robot simulator's Java binding (Stage cannot be had here): the base
// class of the controller that the host creates for each robot.
package cf.sim.stage;

public class JavaStageCtrl {
	private int robot_p;
	private int node_index;

	public JavaStageCtrl() {
	}

	public JavaStageCtrl(int robot_p, int node_index) {
		this.robot_p = robot_p;
		this.node_index = node_index;
	}

	void bind(int robot_p, int node_index) {
		this.robot_p = robot_p;
		this.node_index = node_index;
	}

	public int GetRobotP() {
		return robot_p;
	}

	public int GetNodeIndex() {
		return node_index;
	}

	public void init() {
	}

	public void update_link() {
	}
}
