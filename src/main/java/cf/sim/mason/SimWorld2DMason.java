/*
 * Gives SimPosition2DMason a continuous plane to place itself on, and draws that plane when the
 * MASON console opens.
 */
package cf.sim.mason;

import javax.swing.JFrame;

import sim.display.Display2D;
import sim.display.GUIState;
import sim.field.continuous.Continuous2D;
import sim.portrayal.continuous.ContinuousPortrayal2D;
import sim.portrayal.simple.OvalPortrayal2D;

/**
 * A MASON world on a 500 x 500 plane, room around the scattering worlds' start point (250,250).
 */
public class SimWorld2DMason extends SimWorldMason {
	/**
	 * A 500 by 500 field with a discretization of 10; position devices write their locations here.
	 */
	public Continuous2D field = new Continuous2D(10, 500, 500);

	protected JFrame createDisplay(GUIState gui) {
		ContinuousPortrayal2D portrayal = new ContinuousPortrayal2D();
		portrayal.setField(field);
		// Every object on the field is drawn as the same oval.
		portrayal.setPortrayalForAll(new OvalPortrayal2D(5));
		Display2D display = new Display2D(500, 500, gui);
		display.attach(portrayal, "Position devices");
		return display.createFrame();
	}
}
