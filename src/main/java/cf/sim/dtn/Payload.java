package cf.sim.dtn;

/**
 * What a bundle carries, with its size on the wire.
 */
public abstract class Payload {
	public abstract double realSize();

	public abstract String logRepShort();

	public abstract String logRepLong();

	@Override
	public String toString() {
		return logRepLong();
	}
}
