package cf.api.devices;

import cf.api.CyberApplication;

/**
 * An application told about each laser scan.
 */
public interface LaserApplication extends CyberApplication {
	void handleLaserUpdate();
}
