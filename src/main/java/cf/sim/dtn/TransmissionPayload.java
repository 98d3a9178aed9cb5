package cf.sim.dtn;

/**
 * A payload sent over a link, which a link error or a cut-off can spoil.
 */
public abstract class TransmissionPayload extends Payload {
	public abstract boolean lost();

	public abstract void handleCutOff(double cutOffSize);

	public abstract void handleError();

	@Override
	public String logRepShort() {
		return getClass().getSimpleName();
	}

	@Override
	public String logRepLong() {
		return logRepShort();
	}
}
