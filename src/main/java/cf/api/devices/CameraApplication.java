package cf.api.devices;

import cf.api.CyberApplication;

/**
 * An application that uses a camera.
 */
public interface CameraApplication extends CyberApplication {
}
