package cf.sim.basic.devices;

import cf.common.Engine;
import cf.common.Model;
import cf.sim.SimWorld;

/**
 * Simulated noise sensor: each reading, once a second, draws a sound level in dB, uniform in
 * [30, 90]; a level above the threshold is a detection.
 */
public class SimNoiseSensor extends SimSensor {

	private double threshold = 80.0;

	public SimNoiseSensor(SimWorld world, Model parent, String name) {
		super(world, parent, name, 1.0);
	}

	@Override
	protected double read() {
		double level = Engine.dist.sampleUniform(30.0, 90.0);
		return level > threshold ? level : Double.NaN;
	}
}
