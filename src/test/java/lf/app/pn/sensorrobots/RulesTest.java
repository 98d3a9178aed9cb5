package lf.app.pn.sensorrobots;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import cf.api.ApplicationKnowledge;
import cf.api.CyberApp;
import cf.common.Param;
import cf.sim.SimEngine;
import cf.sim.SimNode;
import cf.sim.SimWorld;
import cf.sim.basic.devices.SimCamera;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lf.api.AppKnowledgeBase;
import lf.api.CPSLogic;
import lf.api.Goal;

import org.junit.Test;

public class RulesTest {
	List<String> goals = new ArrayList<String>();

	/** robotNode1's reasoning as LogicApp does it, on the rule files of run/pn. */
	class Agent extends CyberApp {
		AppKnowledgeBase akb = new AppKnowledgeBase();
		CPSLogic logic;

		Agent(SimNode n) {
			super(n);
			logic = new CPSLogic(n, false, true, "run/pn/cps-fr.pl", "run/pn/cps-br.pl");
			logic.setFactory(new CPSGoalFactory(), new CPSFactFactory());
		}

		public void handleKnowledge(ApplicationKnowledge k) {
			if (k instanceof Goal) goals.add(((Goal) k).lf());
			if (akb.fresh(k)) akb.update(k);
			logic.theoryUpdate(akb);
		}
	}

	/**
	 * At the target a snapshot attempt is valid for 10 s, and the next one comes only once it has
	 * lapsed (the camera may have missed it); the snapshot turns the robot back and delivers.
	 */
	@Test
	public void snapshotAttemptsRepeatUntilASnapshotThenTheRobotReturnsAndDelivers() throws Exception {
		Param.Verbosity = 0;
		SimEngine.beginRound();
		SimEngine.initialize();
		SimNode n = new SimNode(new SimWorld(), "robotNode1");
		Agent a = new Agent(n);
		for (String f : new String[] {"adjacent(a,b).", "adjacent(b,c).", "adjacent(b,e).", "adjacent(e,d).",
				"position(70.0,robotNode0,a).", "position(70.0,robotNode1,e).", "position(79.0,robotNode1,e).",
				"position(81.0,robotNode1,e).", "snapshot(0.0,0.0,1.0,82.0,e,rawImage('82.0',e))."}) {
			if (f.equals("position(70.0,robotNode1,e).")) n.postKnowledge(new GoalKnowledge(a, "interest(0.0,I,robotNode0)."));
			n.postKnowledge(new FactKnowledge(a, f));
		}
		assertEquals(Arrays.asList("interest(0.0,I,robotNode0).",
				"takesnapshot(0.0,0.0,1.0,'+'(70.0,10.0),e,robotNode1).",
				"takesnapshot(0.0,0.0,1.0,'+'(81.0,10.0),e,robotNode1).",
				"move(0.0,0.0,1.0,81.0,'+'(0.0,600.0),robotNode1,e,b).",
				"deliver(0.0,0.0,1.0,rawImage('82.0',e),robotNode0)."), goals);
	}

	/** A snapshot goal before the robot's place is known; a newer position of another robot. */
	@Test
	public void theCameraWaitsForItsPlaceAndOneRobotsPositionLeavesAnothersAlone() throws Exception {
		Param.Verbosity = 0;
		SimEngine.beginRound();
		SimEngine.initialize();
		SimWorld w = new SimWorld();
		SimNode r = new SimNode(w, "robotNode1");
		CameraApp c = new CameraApp(new SimNode(w, r, "cameraNode1"), new SimCamera(w, r, "CameraDev1"));
		c.handleKnowledge(new GoalKnowledge(c, "takesnapshot(0.0,0.0,1.0,10.0,e,robotNode1)."));
		assertFalse(new FactKnowledge(c, "position(2.0,robotNode1,e).")
				.replaces(new FactKnowledge(c, "position(1.0,robotNode0,a).")));
	}
}
