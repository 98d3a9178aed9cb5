package cf.app.brainmap;

/**
 * A shape standing for a Content; it takes the id of the content's uri.
 */
public abstract class ContentShape extends Shape {
	private static final long serialVersionUID = 1L;
	public URI uri;

	public ContentShape(URI uri, Color color, Point2df[] points, int len) {
		super(uri.id(), color, points, len);
		this.uri = uri;
	}
}
