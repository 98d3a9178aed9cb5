package cf.api.devices;

/**
 * A laser range finder.
 */
public interface Laser {
	LaserSample[] getSamples();

	void addApplication(LaserApplication app);

	String parentname();
}
