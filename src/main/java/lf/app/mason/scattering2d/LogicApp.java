package lf.app.mason.scattering2d;

import cf.api.ApplicationKnowledge;
import cf.api.CyberApp;
import cf.api.CyberNode;

import lf.api.AppKnowledgeBase;
import lf.api.CPSLogic;
import lf.api.Fact;
import lf.api.FactType;
import lf.api.Goal;
import lf.api.GoalType;

/**
 * Reasons forward over the robots' positions: each position fact updates the theory, whose rules
 * post a move goal for this robot when it is crowded, away from the robots around it.
 */
class LogicApp extends CyberApp {
	public AppKnowledgeBase akb = new AppKnowledgeBase();
	CPSLogic cpslogic;
	String ForwardRuleFile = "scattering-fr.pl";
	String BackwardRuleFile = "scattering-br.pl";

	public LogicApp(CyberNode node) {
		super(node);
		cpslogic = new CPSLogic(node, true, true, ForwardRuleFile, BackwardRuleFile);
		cpslogic.setFactory(new CPSGoalFactory(), new CPSFactFactory());
	}

	@Override
	public void initialize() {
		// kept in this app's base only: the rules move the agent's own robot
		akb.update(new FactKnowledge(this, "me(" + name() + ")."));
	}

	@Override
	public void handleKnowledge(ApplicationKnowledge k) {
		if (k instanceof Fact && ((Fact) k).type() == FactType.Position) {
			log(name() + " - add fact knowledge - " + ((Fact) k).term());
			if (akb.fresh(k)) {
				akb.update(k);
				cpslogic.theoryUpdate(akb);
			}
		} else if (k instanceof Goal && ((Goal) k).type() == GoalType.Move && akb.fresh(k)) {
			// kept so that the same move is not derived and posted again
			akb.update(k);
		}
	}
}
