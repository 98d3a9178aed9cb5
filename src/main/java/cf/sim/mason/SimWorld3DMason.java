package cf.sim.mason;

import javax.swing.JFrame;

import sim.display.GUIState;
import sim.display3d.Display3D;
import sim.field.continuous.Continuous3D;
import sim.portrayal3d.continuous.ContinuousPortrayal3D;
import sim.portrayal3d.simple.SpherePortrayal3D;

/**
 * A MASON world in a 100 x 100 x 100 cube, room around the scattering world's start point
 * (50,50,50).
 */
public class SimWorld3DMason extends SimWorldMason {
	public static final double SIZE = 100;
	public Continuous3D field = new Continuous3D(10, SIZE, SIZE, SIZE);

	protected JFrame createDisplay(GUIState gui) {
		ContinuousPortrayal3D portrayal = new ContinuousPortrayal3D();
		portrayal.setField(field);
		portrayal.setPortrayalForAll(new SpherePortrayal3D(2));
		Display3D display = new Display3D(500, 500, gui);
		display.attach(portrayal, "Position devices");
		// the cube, centred and scaled to the unit view
		display.translate(-SIZE / 2, -SIZE / 2, -SIZE / 2);
		display.scale(1 / SIZE);
		display.createSceneGraph();
		return display.createFrame();
	}
}
