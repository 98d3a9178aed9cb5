package cf.app.brainmap;

/**
 * Told by a WaitingQueue when an item meets its partner, or comes again after having met one.
 */
public interface WaitingQueueListener {
	void onMet(Waitable w1, Waitable w2);

	void onHistory(Waitable w);
}
