/*
 * Drives a robot's position device from logic goals and reports its place back as facts. Position
 * facts are posted at start, every PositionUpdateInterval and in handlePositionUpdate, each tagged
 * with the parent robot's name. Incoming move and interest goals and result and deliver facts are
 * kept in the knowledge base. Every PositionGoalSelectionInterval one stored goal is chosen, and
 * solve checks the robot's identity, the deadline and its current place before asking the device
 * to move.
 */
package lf.app.pn.sensorrobots;

import alice.tuprolog.Struct;
import alice.tuprolog.Term;
import alice.tuprolog.Var;

import cf.api.ApplicationEvent;
import cf.api.ApplicationKnowledge;
import cf.api.CyberApp;
import cf.api.CyberNode;
import cf.api.devices.PositionApplication;
import cf.api.devices.PositionMobility;

import java.util.ListIterator;

import lf.api.AppKnowledgeBase;
import lf.api.Fact;
import lf.api.Goal;

class PositionApp extends CyberApp implements PositionApplication {
    // This class monitors the position and generates updates
	// Responds to move(Ti,Ts,Nd,Seq,Deadline,Who,From,To) commands 
	
	PositionMobility position;
	/**
	 * Holds only move and interest goals and result and deliver facts, as filtered in
	 * handleKnowledge; goal selection scans it.
	 */
	public AppKnowledgeBase akb = new AppKnowledgeBase();
	
	double PositionUpdateInterval = 1.0;
	double PositionGoalSelectionInterval = 2.0;
	boolean RandomGoalSelection = true;
	boolean DynamicGoalWeighting = true;	
	
	public PositionApp(CyberNode node, PositionMobility p) {
		super(node);
		position = p;
		position.addApplication(this);
	}
	
	public void initialize() {	
		// Initial position fact
		Fact f = new FactKnowledge(this,"position(0.0,"+parentname()+","+position.getPlace().name()+").");
		// LogicApp accepts position facts only when robot equals its own name, so the tag is the
		// parent robot's name, not this node's.
		f.setrobot(parentname());
		postKnowledge(f);
		
		postEvent(new PositionUpdateEvent(this,PositionUpdateInterval));
		// The update fires one time unit from now and selection two units from now; each handler
		// then reschedules itself with the same interval.
		postEvent(new PositionGoalSelectionEvent(this,PositionGoalSelectionInterval));
		
	}

	public void handleEvent(ApplicationEvent e) {
		if (e instanceof PositionUpdateEvent){
			handlePositionUpdateEvent((PositionUpdateEvent)e);
		}
		
		if (e instanceof PositionGoalSelectionEvent){
			handlePositionGoalSelectionEvent((PositionGoalSelectionEvent)e);
		}
				
	}
	
	class PositionUpdateEvent extends ApplicationEvent {
		public PositionUpdateEvent(PositionApp app, double delay) {
			super(app,delay);
		}
	}
	
	public void handlePositionUpdateEvent(PositionUpdateEvent e) {	
		Fact f = new FactKnowledge(this,"position("+time()+","+parentname()+","+position.getPlace().name()+").");
		f.setrobot(parentname());
		postKnowledge(f);
		postEvent(new PositionUpdateEvent(this,PositionUpdateInterval));		
	}	
	
	class PositionGoalSelectionEvent extends ApplicationEvent {
		public PositionGoalSelectionEvent(PositionApp app, double delay) {
			super(app,delay);
		}
	}
	
	public void handlePositionGoalSelectionEvent(PositionGoalSelectionEvent e) {
		printGoals();
		// With both flags true, dynamic mode applies and the candidate with the highest sequence
		// number is chosen.
		String lf = selectPositionDeviceGoal(RandomGoalSelection,DynamicGoalWeighting);
		if (lf != null) {
			log(name()+" - solve (by position goal selection) "+lf);
			solve(new GoalKnowledge(this,lf));		
		}
		
		postEvent(new PositionGoalSelectionEvent(this,PositionGoalSelectionInterval));
	}

	public void printGoals() {
		log(name()+" - current position goals ");
		ListIterator<ApplicationKnowledge> li = akb.listIterator();
		while (li.hasNext()) {
			ApplicationKnowledge k = li.next();
			if (k instanceof Goal) {
				Goal g = (Goal)k;
				log(g.toString());
			}
		}
	}
	
	public void handleKnowledge( ApplicationKnowledge k) {	
		log("handling knowledge in position app: " + k.logRepLong());
		if (k instanceof Goal) {
			Goal g = (Goal)k;
			
			Term t = Term.createTerm(g.lf().substring(0,g.lf().length()-1));
			Struct st = (Struct)t;
			String s = st.getName();

			// Other goal kinds and all other facts, including position facts, are not stored here.
			if (s.equals("move") || s.equals("interest")) {
				if (akb.fresh(g)) akb.update(g);
			}
		}
		
		if (k instanceof Fact) {
			Fact f = (Fact)k;

			Term t = Term.createTerm(f.term().substring(0,f.term().length()-1));
			Struct st = (Struct)t;
			String s = st.getName();

			if (s.equals("result") || s.equals("deliver")) {
				if (akb.fresh(f)) akb.update(f);
			}			
		}
	}
	
	public void solve(Goal g) {
		// move(Ti,Ts,Nd,Seq,Deadline,Who,From,To)
		log(name()+" - position device solves "+g.lf());
		Term t = Term.createTerm(g.lf().substring(0,g.lf().length()-1));
		Struct st = (Struct)t;
		String s = st.getName();

		if (s.equals("move")) {
			double itime = -1;
			double stime = -1;
			double nd = -1;
			// These defaults stay when the arguments are not numeric: seq starts at 0 and the
			// others at -1.
			double seq = 0;
			double deadline = -1;
			
			String who = null;
			String from = null;
			String to = null;
			
			Term arg0 = st.getArg(0); // itime
			Term arg1 = st.getArg(1); // dtime
			Term arg2 = st.getArg(2); // id
			Term arg3 = st.getArg(3); // sequence number
			Term arg4 = st.getArg(4); // deadline
			Term arg5 = st.getArg(5); // who
			Term arg6 = st.getArg(6); // from
			Term arg7 = st.getArg(7); // to
			
			if (arg0.isNumber() && arg1.isNumber() && arg2.isNumber() && arg3.isNumber()) {
				itime = ((alice.tuprolog.Number)arg0).doubleValue();
				stime = ((alice.tuprolog.Number)arg1).doubleValue();
				nd = ((alice.tuprolog.Number)arg2).doubleValue();
				seq = ((alice.tuprolog.Number)arg3).doubleValue();
			} 
			else {
				log(name()+" - error move(arg0/arg1/arg2/arg3) - "+arg0+"/"+arg1+"/"+arg2+"/"+arg3);
			}
			
			// A sum term is evaluated, so an argument of 3.0+5 gives 8.0. Any other struct,
			// including an atom, is logged and leaves -1; a "+" with non-numeric parts leaves -1
			// without a log; a plain number is used as is; anything else, such as an unbound
			// variable, means no deadline.
			if (arg4 instanceof Struct) {
				Struct ast = (Struct)arg4;
				if (ast.getName().equals("+") && ast.getArity() == 2) {
					Term at1 = ast.getArg(0);
					Term at2 = ast.getArg(1);
					if (at1.isNumber() && at2.isNumber())		
						deadline = ((alice.tuprolog.Number)at1).doubleValue()+((alice.tuprolog.Number)at2).doubleValue();
				}
				else {
					log(name()+" - error move(arg4) - "+arg4);
				}
			}
			else if (arg4.isNumber())
				deadline = ((alice.tuprolog.Number)arg4).doubleValue();
			else
				deadline = Double.POSITIVE_INFINITY;			
			
			who = arg5.toString();
			from = arg6.toString();
			to = arg7.toString();
			
			log("Move "+arg0+" "+arg1+" "+arg2+" "+arg3+" "+arg4+" "+arg5+" "+arg6+" "+arg7);
			log("     "+itime+" "+stime+" "+nd+" "+seq+" "+deadline+" "+who+" "+from+" "+to);
			
			// An unbound Who lets any robot take the move. The checks below run in order, so a
			// robot whose name starts with robotNode0 never moves, whatever the deadline or place.
			if (who.equals(parentname()) || arg5  instanceof Var) {
				log(name()+" - try to move - "+who);
				
				// assumed duration of a move, checked against the deadline
				double delay = 1.0;
				
				// check CF constraints to satisfy LF algorithm !
				if (parentname().startsWith("robotNode0")) {
					log(name()+" - cannot move - I am fixed node ");
				}
				else if (deadline < time()+delay) { 
					log(name()+" - cannot move - it is too late");
				}
				else if (!position.getPlace().name().equals(from)) {
					log(name()+" - cannot move - I am somewhere else now "+from+" != "+position.getPlace().name());
				}
				else if (position.getPlace().name().equals(to)){
					log(name()+" - no need to move - I am already there");
				}
				else {
					log("Cyber Move - "+name()+" move from "+from+" to "+to+" at "+time());
					System.out.println("Cyber Move - "+name()+" move from "+from+" to "+to+" at "+time());
					position.move(to);
				}
			}
		}
	}
	
	// Called by the position device when the position changes
	public void handlePositionUpdate() {
		Fact f = new FactKnowledge(this,"position("+time()+","+parentname()+","+position.getPlace().name()+").");
		f.setrobot(position.parentname());
		postKnowledge(f);
	}
		
	/**
	 * Candidates are move goals this robot may take or whose destination it already occupies. In
	 * dynamic mode the candidate with the largest argument 3 (Seq) wins, and the first one wins
	 * ties because the comparison is strict; that argument must be a number or the cast throws.
	 * Otherwise the first candidate is returned, or a uniformly chosen one when randomized; no
	 * candidates gives null.
	 */
	public String selectPositionDeviceGoal(Boolean randomized, Boolean dynamic) {
		int cnt = 0;		
		int s_cnt =0;
		ListIterator<ApplicationKnowledge> li = akb.listIterator();
		double max_ns = Double.NEGATIVE_INFINITY; 
		double ns = 0;
		String max_g = null;
		while (li.hasNext()) {
			ApplicationKnowledge k = li.next();
			if (k instanceof Goal) {		
				Goal g = (Goal)k;						
				if (positionDeviceCanSolve(g.lf(),dynamic) || positionDeviceDestinationReached(g.lf())) {
					if (!dynamic) {
						if (!randomized) return g.lf();
						else cnt++;
					}
					else {						
						Term t = Term.createTerm(g.lf().substring(0,g.lf().length()-1));
						Struct st = (Struct)t;
						ns = ((alice.tuprolog.Number)st.getArg(3)).doubleValue();
						if (ns > max_ns) {
							max_ns = ns;
							max_g = g.lf();
						}
					}
				}
			}
		}
		
		// max_g is still null when no candidate was found.
		if (dynamic) return max_g;
		
		if(cnt>0) {
			// n is a zero-based index in [0, cnt-1]. The second pass recounts candidates and
			// returns the one at index n; for example, n = 1 skips the first candidate (1 > 0) and
			// returns the second (1 > 1 is false).
			int n = (int)(cnt*Math.random());
			cnt = 0;
			li = akb.listIterator();
			while (li.hasNext()) {
				ApplicationKnowledge k = li.next();
				if (k instanceof Goal) {
					Goal g = (Goal)k;
					if (positionDeviceCanSolve(g.lf(),dynamic) || positionDeviceDestinationReached(g.lf())) {
						if (!(dynamic || n > cnt++)) return g.lf();
					}
				}
			}
		}
		
		return null;
	}
	
	/**
	 * True for a move goal whose Who is this robot or unbound; in dynamic mode its From must also
	 * equal the robot's current place.
	 */
	boolean positionDeviceCanSolve(String lf, boolean dynamic) {
		// move(Ti,Ts,Nd,Seq,Deadline,Who,From,To)
		Term t = Term.createTerm(lf.substring(0,lf.length()-1));
		Struct st = (Struct)t;
		String s = st.getName();

		if (s.equals("move")) {
			Term arg5 = st.getArg(5); // who
			String who = arg5.toString();
			if (who.equals(parentname()) || arg5 instanceof Var) {
				if (dynamic) {
					Term arg6 = st.getArg(6); // from
					String from = arg6.toString();
					if (position.getPlace().name().equals(from)) {
						return true;
					}
					return false;
				}
				return true;
			}
		}
		return false;
	}
	
	/**
	 * True only for a move goal whose To equals the current place. Such goals remain selectable,
	 * and solve then logs that no move is needed.
	 */
	boolean positionDeviceDestinationReached(String lf) {
		// move(Ti,Ts,Nd,Seq,Deadline,Who,From,To)
		Term t = Term.createTerm(lf.substring(0,lf.length()-1));
		Struct st = (Struct)t;
		String s = st.getName();

		if (s.equals("move")) {
			Term arg7 = st.getArg(7); // to
			String to = arg7.toString();
			if (position.getPlace().name().equals(to)) {
					return true;
			}
			return false;
		}
		return false;
	}
}
