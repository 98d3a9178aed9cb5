package pado.api;

import cf.api.ApplicationKnowledge;
import cf.api.CyberApplication;

/**
 * Announces that the application with the given id has finished.
 */
public class PADOAppEndKnowledge extends ApplicationKnowledge {
	private static final long serialVersionUID = 1L;
	public int id;

	public PADOAppEndKnowledge(CyberApplication app, int id) {
		super(app);
		this.id = id;
	}
}
