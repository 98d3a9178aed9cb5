package cf.sim.mason;

import cf.common.Model;
import cf.sim.mason.devices.SimPosition2D;

import sim.util.Double2D;

/**
 * A 2D position device placed in its world's MASON field.
 */
public class SimPosition2DMason extends SimPosition2D {
	public SimPosition2DMason(SimWorld2DMason world, Model parent, String name) {
		super(world, parent, name);
	}

	// Also called by the superclass constructor, so it uses no field of this class.
	public void update() {
		((SimWorld2DMason) world).field.setObjectLocation(this, new Double2D(posx(), posy()));
	}

	// a starting position given with setPos reaches the field here
	public void initialize() {
		super.initialize();
		update();
	}
}
