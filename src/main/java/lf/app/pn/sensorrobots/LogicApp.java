/*
 * Runs the reasoning side of a robot node. It seeds adjacency facts and, on matching nodes, an
 * interest goal. It stores incoming goals and facts in its knowledge base and pushes every update
 * into the CPSLogic engine. A self-rescheduling event asks the engine for a theory goal once per
 * interval and hands that goal to reasoning. Goals named deliver are checked against this node's
 * name, and position facts about this robot update the current area.
 */
package lf.app.pn.sensorrobots;

import alice.tuprolog.Struct;
import alice.tuprolog.Term;
import alice.tuprolog.Var;

import cf.api.ApplicationEvent;
import cf.api.ApplicationKnowledge;
import cf.api.CyberApp;
import cf.api.CyberNode;
import cf.api.devices.Area;

import lf.api.AppKnowledgeBase;
import lf.api.CPSLogic;
import lf.api.Fact;
import lf.api.Goal;

class LogicApp extends CyberApp {
    // This class is for logic-based CPS applications
    // taking care of mission goals and reasoning goals.

	Area area;
	/**
	 * Shared knowledge base: handleFactKnowledge and handleGoalKnowledge add fresh entries to it,
	 * and theory goal selection reads from it.
	 */
	public AppKnowledgeBase akb = new AppKnowledgeBase();
	CPSLogic cpslogic;

	double TheoryGoalSelectionInterval = 1.0;
	boolean RandomGoalSelection = true;
	boolean DynamicGoalWeighting = true;	
	boolean noAlternatives = true;
				
	String ForwardRuleFile = "cps-fr.pl";
	String BackwardRuleFile = "cps-br.pl";
	
	public LogicApp(CyberNode node) {
		super(node);	
		// The engine is built from the flag and rule-file fields above, which Java initializes
		// after super returns and before this line runs.
		cpslogic = new CPSLogic(node,RandomGoalSelection,noAlternatives,ForwardRuleFile,BackwardRuleFile);		
		cpslogic.setFactory(new CPSGoalFactory(),new CPSFactFactory());
	}

	public void initialize() {
		postEvent(new TheoryGoalSelectionEvent(this,TheoryGoalSelectionInterval));
				
		// These adjacency facts mirror the place graph built in LogicWorld (a-b, b-c, b-e, e-d)
		// and are listed in one direction only.
		postKnowledge(new FactKnowledge(this,"adjacent(a,b)."));
		postKnowledge(new FactKnowledge(this,"adjacent(b,c)."));
		postKnowledge(new FactKnowledge(this,"adjacent(b,e)."));
		postKnowledge(new FactKnowledge(this,"adjacent(e,d)."));
		
		// Only nodes whose name starts with "robotNode0" post the interest goal. This is a prefix
		// test, so "robotNode01" would match too.
		if (name().startsWith("robotNode0")) {
			postKnowledge(new GoalKnowledge(this,"interest(0.0,I,"+name()+")."));
		} 
	}

	public void handleEvent(ApplicationEvent e) {
		if (e instanceof TheoryGoalSelectionEvent){
			handleTheoryGoalSelectionEvent((TheoryGoalSelectionEvent)e);
		}
	}

	public void handleKnowledge(ApplicationKnowledge k) {
		log("handling knowledge in logic app: " + k.logRepLong());		
		if (k instanceof Goal) {			
			Goal g = (Goal)k;
			handleGoalKnowledge(g);	
			
			// Drops the final character, the terminating period, so tuProlog can parse the term;
			// the cast assumes an atom or compound term, and an empty string would throw.
			Term t = Term.createTerm(g.lf().substring(0,g.lf().length()-1));
			Struct st = (Struct)t;
			String s = st.getName();
			if (s.equals("deliver")) {
				deliver(g);
			}
		}
		else if (k instanceof Fact) {
			Fact f = (Fact)k;
			handleFactKnowledge(f);	
			
			Term t = Term.createTerm(f.term().substring(0,f.term().length()-1));
			Struct st = (Struct)t;
			String s = st.getName();
			// Only position facts tagged with this node's name update area; argument 2 is the
			// place, so position(3.0,robotNode1,b). sets area to b.
			if (s.equals("position") && f.robot().equals(name())) {				
				area = new Area(st.getArg(2).toString());			
			}
		}
	}
	
	
	/**
	 * Parses g.lf() again and re-checks the name; it posts a delivered fact only when the target
	 * argument fits this node.
	 */
	void deliver(Goal g) {
		// deliver(Ti,Td,Nd,I,targetnode)
		log(name()+" - network device solves "+g.lf());
		Term t = Term.createTerm(g.lf().substring(0,g.lf().length()-1));
		Struct st = (Struct)t;
		String s = st.getName();

		if (s.equals("deliver")) {
			double itime = -1;
			double dtime = -1;
			double nd = -1;
			String what = null;
			String towhom = null;
						
			Term arg0 = st.getArg(0); // itime
			Term arg1 = st.getArg(1); // dtime
			Term arg2 = st.getArg(2); // id
			Term arg3 = st.getArg(3); // content	
			Term arg4 = st.getArg(4); // targetnode
			
			// If any of the first three arguments is not a number, the error is logged and the -1
			// defaults are kept, so a successful delivery still posts a fact carrying -1 values.
			if (arg0.isNumber() && arg1.isNumber() && arg2.isNumber()) {
				itime = ((alice.tuprolog.Number)arg0).doubleValue();
				dtime = ((alice.tuprolog.Number)arg1).doubleValue();
				nd = ((alice.tuprolog.Number)arg2).doubleValue();
			} 
			else {
				log(name()+" - error deliver(arg0/arg1/arg2) - "+arg0+"/"+arg1+"/"+arg2);
			}
				
			what = arg3.toString();
			towhom = arg4.toString();
			
			log("Deliver "+arg0+" "+arg1+" "+arg2+" "+arg3+" "+arg4);
			log("        "+itime+" "+dtime+" "+nd+" "+what+" "+towhom);
			
			// Pattern whose last argument is this node's name; match succeeds only when the goal's
			// target unifies with it, either equal or an unbound variable, without binding
			// anything.
			Term t1 = Term.createTerm("deliver(Ti,Td,Nd,I,"+name()+")");
			
			if (t  instanceof Var) {
				log(name()+" - cannot deliver - unbounded ");
			}
			else if (t.match(t1)) {	
				log("Cyber Deliver - "+what+" "+towhom+" at "+time());
				System.out.println("Cyber Deliver - "+what+" "+towhom+" at "+time());
				// Numbers are written with Java's double formatting, so an id of 3 appears as 3.0
				// in the posted fact.
				Fact f = new FactKnowledge(this,"delivered("+itime+","+dtime+","+nd+","+what+","+towhom+").");
				postKnowledge(f);		
				System.out.println("<-------------- Mission Accomplished ------------->");
			}
			else {
				log(name()+" - cannot deliver - I am not a destination "+name());
			}
		}
	}
	
	
	class TheoryGoalSelectionEvent extends ApplicationEvent {
		public TheoryGoalSelectionEvent(LogicApp app, double delay) {
			super(app,delay);
		}
	}
	
	public void handleTheoryGoalSelectionEvent(TheoryGoalSelectionEvent e) {
		String lf = cpslogic.selectTheoryGoal(akb);
		if (lf != null) {
			log(name()+" - solve (by theory goal selection) "+lf);
			cpslogic.reason(new GoalKnowledge(this,lf));		
		}
		
		// Rescheduling unconditionally keeps selection running every TheoryGoalSelectionInterval
		// whether or not a goal was found; without it no later theory goal selection happens.
		postEvent(new TheoryGoalSelectionEvent(this,TheoryGoalSelectionInterval));
	}
	
	void handleFactKnowledge(Fact f) {
		log(name()+" - add fact knowledge - "+f.term());	
		// Only fresh facts are stored, but the engine's theory is refreshed on every call,
		// duplicates included.
		if (akb.fresh(f)) akb.update(f);
		cpslogic.theoryUpdate(akb);
	}
	
	void handleGoalKnowledge(Goal g) {
		log(name()+" - add goal knowledge - "+g.lf());
		if (akb.fresh(g)) akb.update(g);
		cpslogic.theoryUpdate(akb);
	}	
		
}
