package cf.app.brainmap;

import cf.api.ApplicationEvent;
import cf.api.ApplicationKnowledge;

/**
 * Asks CDApp to share k, cut into blocks of at most blockSize bytes when it is larger.
 */
public class CDRequestEvent extends ApplicationEvent {
	public ApplicationKnowledge k;
	public String id;
	public int blockSize;

	public CDRequestEvent(ApplicationKnowledge k, String id, int blockSize) {
		super(BrainmapRealWorld.cdApp, 0.0);
		this.k = k;
		this.id = id;
		this.blockSize = blockSize;
	}
}
