package cf.api.devices;

/**
 * A device that knows and changes the 3D position of its robot.
 */
public interface Position3D {
	double posx();

	double posy();

	double posz();

	void move(double x, double y, double z);

	void addApplication(PositionApplication app);

	String parentname();
}
