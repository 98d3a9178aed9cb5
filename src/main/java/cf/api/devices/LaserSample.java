package cf.api.devices;

/**
 * One range reading of a laser scan.
 */
public class LaserSample {
	private final double range;

	public LaserSample(double range) {
		this.range = range;
	}

	public double getRange() {
		return range;
	}
}
