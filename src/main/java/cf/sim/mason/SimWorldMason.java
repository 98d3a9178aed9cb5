package cf.sim.mason;

import cf.common.Engine;
import cf.common.Param;
import cf.sim.SimEngine;
import cf.sim.SimWorld;
import cf.util.Log;

import java.io.IOException;

import javax.swing.JFrame;

import sim.display.Console;
import sim.display.Controller;
import sim.display.GUIState;
import sim.engine.SimState;

/**
 * A simulated world whose events run on a MASON schedule.
 */
public abstract class SimWorldMason extends SimWorld {
	public SimState simstate;

	public SimWorldMason() {
		simstate = new SimState(Param.SimulationSeed) {
			// The console's Play calls start(), whose schedule reset would drop the events that
			// initialize() has already posted.
			public void start() {
			}
		};
		// events posted while the world is built already need the schedule
		Engine.simworld = this;
	}

	/**
	 * Opens the MASON console on this world. All AWT/Swing/Java3D work starts here, so headless
	 * runs need no display.
	 */
	public void createController() {
		GUIState gui = new GUIState(simstate) {
			public void init(Controller c) {
				super.init(c);
				JFrame frame = createDisplay(this);
				frame.setTitle(Log.getClassName(SimWorldMason.this) + " Display");
				c.registerFrame(frame);
				frame.setVisible(true);
			}

			public void quit() {
				super.quit();
				SimEngine.quit();
			}
		};
		Console console = new Console(gui);
		console.setTitle(Log.getClassName(this));
		console.setWhenShouldEndTime(Param.MaxTime);
		console.setVisible(true);
	}

	/**
	 * Builds the display portraying the world's position devices and returns its frame.
	 */
	protected abstract JFrame createDisplay(GUIState gui);

	/**
	 * Runs engine on MASON until endTime: headless, or with the console when args start with "gui".
	 */
	public static void run(SimEngine engine, String[] args, double endTime) throws IOException {
		Param.EnableMason = true;
		Param.GUI = args.length > 0 && args[0].equals("gui");
		Engine.setEndTime(endTime);
		engine.run();
	}
}
