/*
 * Exposes a Stage robot's ranger as a laser device, reading the ranges and the laser configuration
 * through the Stage binding anew each time they are asked for.
 */
package cf.sim.stage.devices;

import cf.api.CyberApplication;
import cf.api.devices.Laser;
import cf.api.devices.LaserApplication;
import cf.api.devices.LaserSample;
import cf.common.Model;
import cf.sim.SimWorld;
import cf.sim.stage.JavaStageCtrl;
import cf.sim.stage.LaserConfig;
import cf.sim.stage.ModelInterface;

/**
 * Laser over a Stage robot's ranger: the samples are the robot's latest ranges, and the
 * applications are told of each scan.
 */
public class SimLaserStage extends StageDevice implements Laser {

	public SimLaserStage(JavaStageCtrl ctrl, SimWorld world, Model parent, String name) {
		super(ctrl, world, parent, name);
	}

	public LaserSample[] getSamples() {
		// One sample per range, in the ranger's order; an empty range array gives an empty sample
		// array.
		double[] ranges = ModelInterface.GetRanges(robot());
		LaserSample[] ls = new LaserSample[ranges.length];
		for (int i = 0; i < ranges.length; i++) {
			ls[i] = new LaserSample(ranges[i]);
		}
		return ls;
	}

	public void addApplication(LaserApplication app) {
		addApplication((CyberApplication) app);
	}

	@Override
	public void initialize() {
		// Without this call poll never runs, so laser applications would get no updates.
		watch();
	}

	@Override
	void poll() {
		// Runs every interval seconds and notifies whether or not the ranges changed; applications
		// of other kinds are skipped.
		for (CyberApplication app : allApplications()) {
			if (app instanceof LaserApplication) {
				((LaserApplication) app).handleLaserUpdate();
			}
		}
	}

	@Override
	public String logRepLong() {
		// Read fresh on each call, so the text shows the configuration at the time of logging.
		LaserConfig c = ModelInterface.GetLaserConfig(robot());
		return super.logRepLong() + " Laser: " + c.sample_count + " samples over " + c.fov + " rad, range "
				+ c.bound_min + " to " + c.bound_max;
	}
}
