package lf.api;

import cf.api.CyberApplication;

/**
 * Makes the application's own kind of fact for a fact text that the rules derived.
 */
public interface FactFactory {
	Fact fact(CyberApplication creator, String term);
}
