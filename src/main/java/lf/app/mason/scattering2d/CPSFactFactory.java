/*
 * Turns fact texts from the rules into scattering FactKnowledge, whose position facts replace
 * older ones per robot.
 */
package lf.app.mason.scattering2d;

import cf.api.CyberApplication;

import lf.api.Fact;
import lf.api.FactFactory;

class CPSFactFactory implements FactFactory {
	public Fact fact(CyberApplication creator, String term) {
		return new FactKnowledge(creator, term);
	}
}
