// Stand-in for the Stage robot simulator itself (its host program): reads a world file, creates
// one controller per robot and steps the simulation. Command line as Stage's:
//   StageHost [--gui] --ctrlclassname CLASS [--ctrlclasspath PATH] WORLDFILE
// World file lines (# starts a comment): interval_sim MS, quit_time S, size W H (centred on the
// origin), wifi_range M, link_success_rate PERCENT, and one "robot X Y" per robot.
package cf.sim.stage;

import cf.sim.SimEngine;

import java.lang.reflect.Constructor;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;

public class StageHost {
	public static void main(String[] args) throws Exception {
		String ctrlClass = null, worldFile = null;
		for (int i = 0; i < args.length; i++) {
			if (args[i].equals("--ctrlclassname")) ctrlClass = args[++i];
			else if (args[i].equals("--ctrlclasspath")) i++;  // the launcher's classpath
			else if (!args[i].equals("--gui")) worldFile = args[i];
		}
		if (ctrlClass == null || worldFile == null) {
			System.err.println("usage: stage [--gui] --ctrlclassname CLASS [--ctrlclasspath PATH] WORLDFILE");
			System.exit(2);
		}

		long interval = 100000, quit = 60000000;  // us
		ArrayList<double[]> starts = new ArrayList<double[]>();
		for (String line : Files.readAllLines(Paths.get(worldFile))) {
			String[] w = line.replaceAll("#.*", "").trim().split("\\s+");
			switch (w[0]) {
			case "interval_sim": interval = Math.round(Double.parseDouble(w[1]) * 1000); break;
			case "quit_time": quit = Math.round(Double.parseDouble(w[1]) * 1000000); break;
			case "wifi_range": WifiInterface.range = Double.parseDouble(w[1]); break;
			case "link_success_rate": WifiInterface.successRate = Integer.parseInt(w[1]); break;
			case "size":
				ModelInterface.maxx = Double.parseDouble(w[1]) / 2;
				ModelInterface.maxy = Double.parseDouble(w[2]) / 2;
				ModelInterface.minx = -ModelInterface.maxx;
				ModelInterface.miny = -ModelInterface.maxy;
				break;
			case "robot": starts.add(new double[] { Double.parseDouble(w[1]), Double.parseDouble(w[2]) }); break;
			}
		}

		// the binding's robot handles, distinct from the robots' node indices
		int[] robot_p = new int[starts.size()];
		for (int i = 0; i < robot_p.length; i++) {
			robot_p[i] = 1000 + i;
			ModelInterface.SetPose(starts.get(i)[0], starts.get(i)[1], robot_p[i]);
		}
		SimulationInterface.setRobots(robot_p);

		SimEngine.setStage();
		JavaStageCtrlCyberFramework.world_init_pre();
		Constructor<?> make = Class.forName(ctrlClass).getDeclaredConstructor();
		make.setAccessible(true);
		JavaStageCtrl[] ctrl = new JavaStageCtrl[robot_p.length];
		for (int i = 0; i < ctrl.length; i++) {
			ctrl[i] = (JavaStageCtrl) make.newInstance();
			ctrl[i].bind(robot_p[i], i);
			ctrl[i].init();
		}
		JavaStageCtrlCyberFramework.world_init_after();

		for (long t = 0; t <= quit; t += interval) {
			if (t > 0) {
				ModelInterface.step(interval / 1000000.0);
				SimulationInterface.advanceTo(t);
			}
			WifiInterface.updateNeighbors();
			for (JavaStageCtrl c : ctrl) {
				c.update_link();
			}
		}
		JavaStageCtrlCyberFramework.world_wrapup();
	}
}
