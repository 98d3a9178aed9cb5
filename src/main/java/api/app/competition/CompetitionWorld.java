/*
 * Builds five nodes, Node0 to Node4, each running one CompetitionApp.
 */
package api.app.competition;

import api.SimNode;
import api.SimWorld;

/**
 * Five nodes, each running CompetitionApp.
 */
class CompetitionWorld extends SimWorld {
	CompetitionWorld() {
		for (int i = 0; i < 5; i++) {
			new CompetitionApp(new SimNode(this, "Node" + i));
		}
	}
}
