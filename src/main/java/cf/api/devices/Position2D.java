package cf.api.devices;

/**
 * A position device in a 2D world.
 */
public interface Position2D {
	double posx();

	double posy();

	void move(double x, double y);

	void addApplication(PositionApplication app);

	String parentname();
}
