package cf.app.brainmap;

import java.io.Serializable;

/**
 * Shared data shown by a ContentShape with the same uri.
 */
public abstract class Content implements Serializable {
	private static final long serialVersionUID = 1L;
	public URI uri;

	public Content(URI uri) {
		this.uri = uri;
	}

	public abstract void play(GuiAdapter gui);

	/** Saves the data on this engine. */
	public abstract void store(FileAdapter fa);
}
