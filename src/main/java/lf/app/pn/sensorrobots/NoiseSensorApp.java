/*
 * Runs SensorApp on a simulated noise sensor, with the label "noise".
 */
package lf.app.pn.sensorrobots;

import cf.api.CyberNode;
import cf.sim.basic.devices.SimNoiseSensor;

class NoiseSensorApp extends SensorApp {

	NoiseSensorApp(CyberNode node, SimNoiseSensor sensor) {
		super(node, sensor, "noise");
	}
}
