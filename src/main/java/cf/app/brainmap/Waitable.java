package cf.app.brainmap;

/**
 * An item that waits in a WaitingQueue for its partner with the same id.
 */
public interface Waitable {
	String id();
}
