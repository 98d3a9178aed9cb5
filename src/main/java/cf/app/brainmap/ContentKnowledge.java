package cf.app.brainmap;

import cf.api.CyberApplication;

/**
 * A content (an attached file); it has the id of the content's uri, as its shape does.
 */
public class ContentKnowledge extends EditableKnowledge implements Waitable {
	private static final long serialVersionUID = 1L;
	public Content c;

	public ContentKnowledge(Content c, CyberApplication app) {
		super(c.uri.id(), app);
		this.c = c;
	}
}
