package lf.app.stage.sensorrobots;

import cf.api.CyberApplication;

import lf.api.Fact;
import lf.api.FactFactory;

/**
 * Facts typed by their functor (Fact's own constructor): position, snapshot, result, ...
 */
class CPSFactFactory implements FactFactory {
	public Fact fact(CyberApplication creator, String term) {
		return new FactKnowledge(creator, term);
	}
}
