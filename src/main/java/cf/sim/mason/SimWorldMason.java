package cf.sim.mason;

import cf.common.Engine;
import cf.common.Param;
import cf.sim.SimWorld;

import sim.engine.SimState;

/**
 * A simulated world whose events run on a MASON schedule.
 */
public abstract class SimWorldMason extends SimWorld {
	public SimState simstate;

	public SimWorldMason() {
		simstate = new SimState(Param.SimulationSeed);
		// events posted while the world is built already need the schedule
		Engine.simworld = this;
	}

	/**
	 * Opens the MASON console on this world.
	 */
	public abstract void createController();
}
