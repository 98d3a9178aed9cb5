/*
 * Runs SensorApp on a simulated motion sensor, with the label "motion".
 */
package lf.app.pn.sensorrobots;

import cf.api.CyberNode;
import cf.sim.basic.devices.SimMotionSensor;

class MotionSensorApp extends SensorApp {

	MotionSensorApp(CyberNode node, SimMotionSensor sensor) {
		super(node, sensor, "motion");
	}
}
