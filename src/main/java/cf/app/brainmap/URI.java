package cf.app.brainmap;

/**
 * Names a shared content; the id pairs the content with its shape.
 */
public interface URI {
	String id();
}
