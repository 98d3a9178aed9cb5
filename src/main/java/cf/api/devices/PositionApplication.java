package cf.api.devices;

import cf.api.CyberApplication;

/**
 * An application told about each completed move of its position device.
 */
public interface PositionApplication extends CyberApplication {
	void handlePositionUpdate();
}
