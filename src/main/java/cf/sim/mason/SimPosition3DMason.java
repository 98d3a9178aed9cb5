package cf.sim.mason;

import cf.common.Model;
import cf.sim.mason.devices.SimPosition3D;

import sim.util.Double3D;

/**
 * A 3D position device placed in its world's MASON field.
 */
public class SimPosition3DMason extends SimPosition3D {
	public SimPosition3DMason(SimWorld3DMason world, Model parent, String name) {
		super(world, parent, name);
	}

	// Also called by the superclass constructor, so it uses no field of this class.
	public void update() {
		((SimWorld3DMason) world).field.setObjectLocation(this, new Double3D(posx(), posy(), posz()));
	}

	// a starting position given with setPos reaches the field here
	public void initialize() {
		super.initialize();
		update();
	}
}
