package cf.app.brainmap;

/**
 * A shape of a session's map; it has the id of its shape.
 */
public class ShapeKnowledge extends EditableKnowledge implements Waitable, Cloneable {
	private static final long serialVersionUID = 1L;
	public Shape s;
	public String sessionId;

	public ShapeKnowledge(Shape s, String sessionId) {
		super(s.id, BrainmapRealWorld.sketchApp);
		this.s = s;
		this.sessionId = sessionId;
	}

	/** A copy with its own copy of the shape. */
	@Override
	public ShapeKnowledge clone() {
		try {
			ShapeKnowledge k = (ShapeKnowledge) super.clone();
			k.s = s.clone();
			return k;
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}

	/** A replaced or deleted shape leaves the map. */
	@Override
	public void onReplaced() {
		if (null != BrainmapRealWorld.sketchApp) {
			BrainmapRealWorld.sketchApp.removeShapeKnowledge(this);
		}
	}

	@Override
	public String toString() {
		return "ShapeKnowledge(" + s + ", session " + sessionId + ")";
	}
}
