package cf.sim.stage;

import cf.sim.SimEngine;

/**
 * Starts a Stage controller in a Stage process of its own: ForkStage CTRLCLASS ROBOTS WORLDFILE
 * ENDTIME writes the world file with $CF/sri/cf/sim/stage/genworld.py, then runs `stage` (from
 * the PATH) on it with this process's classpath. Needs a logging directory here.
 */
class ForkStage {
	public static void main(String[] args) {
		SimEngine.stage_world_gen(Integer.parseInt(args[1]), args[2], 100, Integer.parseInt(args[3]));
		// true: no --gui (fork_stage passes it when this is false)
		SimEngine.fork_stage(args[0], System.getProperty("java.class.path"), args[2], true);
	}
}
