package lf.app.pn.sensorrobots;

import cf.api.CyberApplication;

import lf.api.Fact;
import lf.api.FactFactory;

/**
 * The facts the rules derive or solve are FactKnowledge.
 */
class CPSFactFactory implements FactFactory {

	@Override
	public Fact fact(CyberApplication creator, String term) {
		return new FactKnowledge(creator, term);
	}
}
