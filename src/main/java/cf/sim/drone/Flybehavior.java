package cf.sim.drone;

/**
 * How a drone flies: its commands and its position, on a real drone or simulated.
 */
public interface Flybehavior {
	void Connect(String ip);

	void Takeoff();

	void Landing();

	void GoUp();

	void GoDown();

	void GoForward();

	void GoBackward();

	void GoRight();

	void GoLeft();

	void RotateRight();

	void RotateLeft();

	void Hovering();

	void SetSpeed(double speed);

	double posx();

	double posy();

	double posz();

	/** Flies to the position (x, y, z). */
	void flyto(double x, double y, double z);
}
