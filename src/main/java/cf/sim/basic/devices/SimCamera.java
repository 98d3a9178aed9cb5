package cf.sim.basic.devices;

import cf.api.CyberApplication;
import cf.api.devices.Area;
import cf.api.devices.Camera;
import cf.api.devices.CameraApplication;
import cf.api.devices.Image;
import cf.common.Model;
import cf.sim.SimWorld;

/**
 * Simulated camera. An image shows the area it was asked for at the time it was taken.
 */
public class SimCamera extends Model implements Camera {

	private Image lastImage;

	public SimCamera(SimWorld world, Model parent, String name) {
		super(world, parent, name);
	}

	@Override
	public String logRepLong() {
		return super.logRepLong() + " Camera: " + (lastImage == null ? "no image" : lastImage.logRepLong());
	}

	@Override
	public void addApplication(CameraApplication app) {
		addApplication((CyberApplication)app);
	}

	@Override
	public Image takeImage(Area area) {
		log("taking image of " + area);
		lastImage = new Image(area, time());
		return lastImage;
	}
}
