package api;

/**
 * A position device: where it is and a move to a new place.
 */
public interface Position {
	double posx();

	double posy();

	void move(double newx, double newy);
}
