package cf.sim.basic.devices;

import cf.api.ApplicationEvent;
import cf.api.CyberApp;
import cf.api.CyberApplication;
import cf.common.Event;
import cf.common.Model;
import cf.sim.SimWorld;

/**
 * Simulated sensor. Once its node starts it takes a reading every interval and hands each reading
 * that is a detection to its applications as a Detection event.
 */
public abstract class SimSensor extends Model {

	/** A detection reported to an application, with the sensor's reading. */
	public static class Detection extends ApplicationEvent {
		public final SimSensor sensor;
		public final double value;

		Detection(CyberApplication app, SimSensor sensor, double value) {
			super(app, 0);
			this.sensor = sensor;
			this.value = value;
		}
	}

	private final double interval;
	private int detections = 0;

	protected SimSensor(SimWorld world, Model parent, String name, double interval) {
		super(world, parent, name);
		this.interval = interval;
	}

	/** Takes a reading; NaN when nothing is detected. */
	protected abstract double read();

	@Override
	public String logRepLong() {
		return super.logRepLong() + " Detections: " + detections;
	}

	/**
	 * A sensor without an application on a node has no one to report to and takes no readings.
	 */
	@Override
	public void initialize() {
		if (getNode() != null) getNode().postEvent(new ReadEvent());
	}

	class ReadEvent extends Event {
		ReadEvent() {
			super(interval);
		}

		@Override
		public void handle() {
			double v = read();
			if (!Double.isNaN(v)) {
				detections++;
				log("detected " + v);
				for (CyberApplication app : allApplications())
					if (app instanceof CyberApp) ((CyberApp)app).postEvent(new Detection(app, SimSensor.this, v));
			}
			getNode().postEvent(new ReadEvent());
		}
	}
}
