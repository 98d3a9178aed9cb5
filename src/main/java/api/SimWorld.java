package api;

import java.util.LinkedList;

/**
 * The models (nodes and devices) of one simulation round.
 */
public class SimWorld {
	private final LinkedList<SimModel> allModels = new LinkedList<SimModel>();

	public LinkedList<SimModel> allModels() {
		return allModels;
	}

	public void initialize() {
		for (SimModel m : allModels) {
			m.initialize();
		}
	}
}
