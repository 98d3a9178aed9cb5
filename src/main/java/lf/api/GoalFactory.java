package lf.api;

import cf.api.CyberApplication;

/**
 * Makes the application's own kind of goal for a goal text that the rules derived.
 */
public interface GoalFactory {
	Goal goal(CyberApplication creator, String lf);
}
