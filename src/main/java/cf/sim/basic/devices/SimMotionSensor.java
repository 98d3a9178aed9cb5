package cf.sim.basic.devices;

import cf.common.Engine;
import cf.common.Model;
import cf.sim.SimWorld;

/**
 * Simulated motion sensor: each reading, once a second, sees motion with a fixed probability and
 * reads 1.
 */
public class SimMotionSensor extends SimSensor {

	private double probability = 0.1;

	public SimMotionSensor(SimWorld world, Model parent, String name) {
		super(world, parent, name, 1.0);
	}

	@Override
	protected double read() {
		return Engine.dist.sampleUniform(0.0, 1.0) < probability ? 1.0 : Double.NaN;
	}
}
