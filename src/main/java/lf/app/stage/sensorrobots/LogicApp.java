/*
 * Runs a robot node's reasoning. It keeps an AppKnowledgeBase of fresh goals and facts and hands
 * it to CPSLogic after each incoming piece of knowledge. A repeating timer event asks CPSLogic for
 * a theory goal to reason about. initialize posts a motion fact, starts the timer and, on some
 * nodes, posts an initial interest goal. Deliver goals addressed to this node are completed by
 * posting a Deliver fact.
 */
package lf.app.stage.sensorrobots;

import alice.tuprolog.Number;
import alice.tuprolog.Struct;
import alice.tuprolog.Term;
import alice.tuprolog.Var;

import cf.api.ApplicationEvent;
import cf.api.ApplicationKnowledge;
import cf.api.CyberApp;
import cf.api.CyberNode;

import lf.api.AppKnowledgeBase;
import lf.api.CPSLogic;
import lf.api.Fact;
import lf.api.FactType;
import lf.api.Goal;
import lf.api.GoalType;

class LogicApp extends CyberApp {
	public AppKnowledgeBase akb= new AppKnowledgeBase();
	
	CPSLogic cpslogic;

	/**
	 * Delay for each theory goal selection event, which reschedules itself with this same value.
	 */
	double TheoryGoalSelectionInterval= 1.0;
	
	boolean RandomGoalSelection= true;
	boolean DynamicGoalWeighting= true;
	boolean noAlternatives= true;
	
	String ForwardRuleFile= "cps-fr.pl";
	String BackwardRuleFile= "cps-br.pl";
	
	public LogicApp(CyberNode node) {
		super(node);

		// The selection and alternative flags and the two rule file names go to CPSLogic, and the
		// goal and fact factories are set just after.
		cpslogic= new CPSLogic(node,RandomGoalSelection,noAlternatives,ForwardRuleFile,BackwardRuleFile);
		cpslogic.setFactory(new CPSGoalFactory(),new CPSFactFactory());
	}
	
	public void initialize() {
		
		//Fact- Speed of Motion
		postKnowledge(new FactKnowledge(this,"motion(0.0,50.0,50.0).",FactType.Motion));
		
		postEvent(new TheoryGoalSelectionEvent(this,TheoryGoalSelectionInterval));
		
		// Only node names starting with robotNode0 post the initial interest.
		if(name().startsWith("robotNode0")) {
			// The interest goal leaves its second argument as the variable I.
			postKnowledge(new GoalKnowledge(this,"interest(0.0,I,"+name()+").",GoalType.Interest));
		}
	}
	
	public void handleEvent(ApplicationEvent e) {
		if(e instanceof TheoryGoalSelectionEvent) {
			handleTheoryGoalSelectionEvent((TheoryGoalSelectionEvent)e);
		}
	}
	
	public void handleKnowledge(ApplicationKnowledge k) {
		if(k instanceof Goal) {
			Goal g= (Goal)k;
			
			handleGoalKnowledge(g);
			
			// A Deliver goal is stored in the knowledge base first and then checked for delivery.
			if(g.type() == GoalType.Deliver) {
				deliver(g);
			}
		}
		else if(k instanceof Fact) {
			Fact f= (Fact)k;
			handleFactKnowledge(f);
		}
	}
	
	
	void deliver(Goal g) {
		
		if(g.type() == GoalType.Deliver) {
			
			double itime= -1;
			double dtime= -1;
			double nd= -1;
			
			Term t= Term.createTerm(g.lf().substring(0,g.lf().length() - 1));
			
			// Skip goals whose term is a bare variable
			if(t instanceof Var) {
				return;
			}
				
			Struct st= (Struct) t;
			Term arg0= st.getArg(0);
			Term arg1= st.getArg(1);
			Term arg2= st.getArg(2);
			
			if(arg0.isNumber() && arg1.isNumber() && arg2.isNumber()) {
				itime= ((Number)arg0).doubleValue();
				dtime= ((Number)arg1).doubleValue();
				nd= ((Number)arg2).doubleValue();
			}
			else {
				log(name() + " - error deliver(arg0/arg1/arg2) - " +arg0+"/"+arg1+"/"+arg2);
			}
			
			Term arg3= st.getArg(3);
			
			String what= arg3.toString();
			
			Term arg4= st.getArg(4);
			
			String towhom= arg4.toString();

			// Only deliver goals whose fifth argument is this node's name match. On node
			// robotNode01, deliver(1.0,2.0,3.0,img,robotNode01) produces
			// delivered(1.0,2.0,3.0,img,robotNode01).
			Term t1= Term.createTerm("deliver(Ti,Td,Nd,I,"+name()+")");
			
			if(t.match(t1)) {
				Fact f= new FactKnowledge(this,"delivered("+itime+","+dtime+","+nd+","+what+","+towhom+").",FactType.Deliver);
				postKnowledge(f);
				
				System.out.println("<-------------- Mission Accomplished ------------->");
				System.out.println(name()+" "+f.toString());
			}
		}
	}
	
	class TheoryGoalSelectionEvent extends ApplicationEvent {
		
		public TheoryGoalSelectionEvent(LogicApp app, double delay){ super(app,delay); }
	}

	
	public void handleTheoryGoalSelectionEvent(TheoryGoalSelectionEvent e) {
		String lf= cpslogic.selectTheoryGoal(akb);
		
		if(lf != null) {
			cpslogic.reason(new GoalKnowledge(this,lf));
		}
		
		// The event is posted again whether or not a goal was selected, so selection repeats every
		// interval.
		postEvent(new TheoryGoalSelectionEvent(this,TheoryGoalSelectionInterval));
	}
	
	
	void handleFactKnowledge(Fact f) {

		// Only fresh facts are stored, but the theory is updated on every fact.
		if(akb.fresh(f)) {
			akb.update(f);
		}
		
		cpslogic.theoryUpdate(akb);
	}
	
	
	void handleGoalKnowledge(Goal g) {

		GoalType t= g.type();
		
		// Move, Snapshot and Trigger goals are neither stored nor followed by a theory update.
		if(t != GoalType.Move && t != GoalType.Snapshot && t != GoalType.Trigger) {
		
			if(akb.fresh(g)) {
				akb.update(g);
			}
			
			cpslogic.theoryUpdate(akb);
		}
	}
}
