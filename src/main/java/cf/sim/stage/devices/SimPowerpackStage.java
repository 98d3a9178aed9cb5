package cf.sim.stage.devices;

import cf.common.Model;
import cf.sim.SimWorld;
import cf.sim.stage.JavaStageCtrl;
import cf.sim.stage.ModelInterface;

/**
 * Powerpack of a Stage robot: the energy (J) it still stores and has dissipated so far.
 */
public class SimPowerpackStage extends StageDevice {

	public SimPowerpackStage(JavaStageCtrl ctrl, SimWorld world, Model parent, String name) {
		super(ctrl, world, parent, name);
	}

	public double stored() {
		return ModelInterface.GetStored(robot());
	}

	public double dissipated() {
		return ModelInterface.GetDissipated(robot());
	}

	@Override
	public String logRepLong() {
		return super.logRepLong() + " Stored: " + stored() + ", Dissipated: " + dissipated();
	}
}
