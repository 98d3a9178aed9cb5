package cf.api.devices;

/**
 * A device that takes images of an area.
 */
public interface Camera {
	Image takeImage(Area area);

	void addApplication(CameraApplication app);

	String parentname();
}
