/*
 * Registers with the simulated sensor it is given, then logs each Detection event it receives with
 * the sensor kind and the current time; other events are ignored.
 */
package lf.app.pn.sensorrobots;

import cf.api.ApplicationEvent;
import cf.api.CyberApp;
import cf.api.CyberNode;
import cf.sim.basic.devices.SimSensor;

/**
 * Logs the detections its sensor reports.
 */
class SensorApp extends CyberApp {
	private final String kind;

	SensorApp(CyberNode node, SimSensor sensor, String kind) {
		super(node);
		this.kind = kind;
		sensor.addApplication(this);
	}

	@Override
	public void handleEvent(ApplicationEvent e) {
		if (e instanceof SimSensor.Detection) {
			log(kind + " detected: " + ((SimSensor.Detection) e).value + " at " + time());
		}
	}
}
