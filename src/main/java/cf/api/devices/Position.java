package cf.api.devices;

/**
 * A device that knows and changes the 2D position of its robot.
 */
public interface Position {
	double posx();

	double posy();

	void move(double x, double y);

	void stop();

	void addApplication(PositionApplication app);

	String parentname();
}
