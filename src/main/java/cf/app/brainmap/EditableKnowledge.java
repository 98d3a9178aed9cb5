package cf.app.brainmap;

import cf.api.ApplicationKnowledge;
import cf.api.CyberApplication;

/**
 * Knowledge about one item of the map, named by id whoever made it: a newer item of the same
 * class and id replaces an older one, and a DeleteKnowledge listing the item replaces it (see
 * DeleteKnowledge.replaces).
 */
public abstract class EditableKnowledge extends ApplicationKnowledge {
	private static final long serialVersionUID = 1L;
	public String id;

	public EditableKnowledge(String id, CyberApplication app) {
		super(app);
		this.id = id;
	}

	public EditableKnowledge(String id, double creationTime, CyberApplication app) {
		this(id, app.name(), creationTime, Double.POSITIVE_INFINITY);
	}

	public EditableKnowledge(String id, String creator, double creationTime, double expirationTime) {
		super(creator, creationTime, expirationTime);
		this.id = id;
	}

	public String id() {
		return id;
	}

	@Override
	public boolean related(ApplicationKnowledge k) {
		return k instanceof DeleteKnowledge
				|| (k.getClass() == getClass() && id.equals(((EditableKnowledge) k).id));
	}

	@Override
	public boolean replaces(ApplicationKnowledge k) {
		return !(k instanceof DeleteKnowledge) && super.replaces(k);
	}

	@Override
	public String logRepShort() {
		return super.logRepShort() + "[" + id + "]";
	}
}
