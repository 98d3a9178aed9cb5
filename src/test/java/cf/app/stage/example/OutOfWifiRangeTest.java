/*
 * Runs the three-robot Stage world of MyStageRobotTest with a wifi range of 2, below the robots'
 * spacing, and checks that RobotNode_0 ends without a PositionKnowledge created by either of the
 * other robots' position nodes.
 */
package cf.app.stage.example;

import static org.junit.Assert.assertNull;

import cf.sim.SimWorld;

import org.junit.Test;

public class OutOfWifiRangeTest {

	@Test
	public void aRobotOutOfWifiRangeLearnsNothing() throws Exception {
		// the robots are 3 m apart
		SimWorld world = MyStageRobotTest.run(2);
		// j runs over robots 1 and 2, the two that are not RobotNode_0.
		for (int j = 1; j < 3; j++) {
			assertNull(MyStageRobotTest.position(MyStageRobotTest.node(world, "RobotNode_0"), "PositionNode_" + j));
		}
	}
}
