package api.app.competition;

import api.ApplicationKnowledge;
import api.CyberApp;
import api.CyberApplication;
import api.CyberNode;
import api.Dist;
import api.Param;

/**
 * Competes for a one-time computation: a node that knows of no claim posts its own, and once
 * every earlier claim must have reached it (a copy takes at most 2 AvgDelay) it performs the
 * computation if its claim is still the earliest known.
 */
class CompetitionApp extends CyberApp {
	boolean computationPerformed = false;
	boolean claimed = false;
	String winner = null;

	CompetitionApp(CyberNode node) {
		super(node);
	}

	public void initialize() {
		postEvent(Dist.dist.sampleUniform(0, 10.0));
	}

	public void handleEvent() {
		if (claimed) {
			if (name().equals(winner)) {
				log("performing the computation");
				computationPerformed = true;
			}
		} else if (winner == null) {
			log("claiming the computation");
			claimed = true;
			postKnowledge(new Claim(this));
			postEvent(2 * Param.AvgDelay);
		}
	}

	public void handleKnowledge(ApplicationKnowledge k) {
		if (k instanceof Claim) {
			winner = k.creator();
			log("winner = " + winner);
		}
	}

	/**
	 * A claim on the computation; the earliest claim replaces the others, whoever made them.
	 */
	static class Claim extends ApplicationKnowledge {
		Claim(CyberApplication creator) {
			super(creator);
		}

		public boolean related(ApplicationKnowledge k) {
			return getClass() == k.getClass();
		}

		public boolean replaces(ApplicationKnowledge k) {
			return creationTime() <= k.creationTime();
		}
	}
}
