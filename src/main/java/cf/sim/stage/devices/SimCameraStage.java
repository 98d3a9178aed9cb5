package cf.sim.stage.devices;

import cf.api.CyberApplication;
import cf.api.devices.Area;
import cf.api.devices.Camera;
import cf.api.devices.CameraApplication;
import cf.api.devices.Image;
import cf.common.Model;
import cf.sim.SimWorld;
import cf.sim.stage.JavaStageCtrl;

/**
 * Camera of a Stage robot: an image is a picture of the given area at the current time.
 */
public class SimCameraStage extends StageDevice implements Camera {
	private int images = 0;

	public SimCameraStage(JavaStageCtrl ctrl, SimWorld world, Model parent, String name) {
		super(ctrl, world, parent, name);
	}

	public Image takeImage(Area area) {
		log("taking image of " + area);
		images++;
		return new Image(area, time());
	}

	public void addApplication(CameraApplication app) {
		addApplication((CyberApplication) app);
	}

	@Override
	public String logRepLong() {
		return super.logRepLong() + " Images taken: " + images;
	}
}
