/*
 * Runs the position device of one simulated robot, driven by knowledge and a self-repeating timer.
 * initialize posts a position fact stamped 0.0 and schedules the first goal-selection event. Each
 * event takes the most recently created goal in akb and passes it to solve, which reads it as a
 * tuProlog move term (arg 4 deadline, arg 5 robot, args 6 and 7 target), or keeps the device in
 * place, then schedules the next event. handleKnowledge fills akb with fresh Move goals for this
 * robot and fresh Result and Deliver facts, and handlePositionUpdate reports each new position
 * with rounded coordinates.
 */
package lf.app.mason.scattering2d;

import alice.tuprolog.Number;
import alice.tuprolog.Struct;
import alice.tuprolog.Term;
import alice.tuprolog.Var;

import cf.api.ApplicationEvent;
import cf.api.ApplicationKnowledge;
import cf.api.CyberApp;
import cf.api.CyberNode;
import cf.api.devices.PositionApplication;
import cf.sim.mason.devices.SimPosition2D;

import java.util.ListIterator;

import lf.api.AppKnowledgeBase;
import lf.api.Fact;
import lf.api.FactType;
import lf.api.Goal;
import lf.api.GoalType;

class PositionApp extends CyberApp
                     implements PositionApplication
{
	// devices
	SimPosition2D position;	
    
	// Applications KB
	public AppKnowledgeBase akb = new AppKnowledgeBase();

    /**
     * Event type that handleEvent uses to recognise this app's own timer events among all events
     * it receives.
     */
    class PositionGoalSelectionEvent extends ApplicationEvent {
	
	  public PositionGoalSelectionEvent(PositionApp app, double delay) {
		super(app, delay);
	  }
	
    }
    
    public PositionApp(CyberNode parent, SimPosition2D pos) {
      super(parent);
      position = pos;
      pos.addApplication(this); 
  	}  
    
    @Override
    public void initialize() 
    {
    	// Logic form is position(time,robot,x,y); the initial report uses time 0.0 and the
    	// device's raw coordinates.
    	Fact f = new FactKnowledge(this, "position(" + 0.0 + ","+ parentname() +"," + position.posx() + "," + position.posy()+").", FactType.Position);
    	f.setrobot(parentname());
    	
    	postKnowledge(f);
		
    	// Starts the periodic selection cycle; each handled event schedules the next one.
    	postEvent(new PositionGoalSelectionEvent(this, PositionGoalSelectionInterval));
    }
    
    
    @Override
	public void handleEvent(ApplicationEvent e)
	{
		if (e instanceof PositionGoalSelectionEvent) {
			handlePositionGoalSelectionEvent((PositionGoalSelectionEvent) e);
		}
	}

    /**
     * Delay between goal-selection events, used for the first event and for every reschedule.
     */
    double PositionGoalSelectionInterval = 1.0;
    boolean RandomGoalSelection = true;
    boolean DynamicGoalWeighting = true;
    
	public void printGoals() {
		System.out.println(name() + " - current position goals ");
		ListIterator<ApplicationKnowledge> li = akb.listIterator();
		while (li.hasNext()) {
			ApplicationKnowledge k = li.next();
			if (k instanceof Goal) {
				Goal g = (Goal) k;
				System.out.println(g.toString());
			}
		}
	}
	
	public void handlePositionGoalSelectionEvent(PositionGoalSelectionEvent e) {
		// A null result means akb holds no goal, which leads to the stay-in-place branch.
		String g = selectPositionDeviceGoal(RandomGoalSelection, DynamicGoalWeighting);
		if (g != null) {
			solve(new GoalKnowledge(this, g, GoalType.Move));
		}
		else{
			// no goal: stay at the current position
			position.move(position.posx(), position.posy());
		}
		
		// Rescheduled after either branch, so the cycle continues even when there is nothing to
		// do.
		postEvent(new PositionGoalSelectionEvent(this, PositionGoalSelectionInterval));
	}
    

	@Override
	public void handleKnowledge(ApplicationKnowledge k) {
		if (k instanceof Goal) {
			Goal g = (Goal) k;
			if(g.type() == GoalType.Move){
				
				// Drops the last character, the terminating period in forms like those built in
				// initialize, so tuProlog can parse the term.
				Term t = Term.createTerm(g.lf().substring(0, g.lf().length() - 1));
				Struct st = (Struct) t;
				// Arg 5 is the robot name, compared as text with the parent node's name.
				String robot = st.getArg(5).toString();
				// only move goals addressed to this robot are stored
				if(robot.equals(parentname())){
					// Only knowledge that akb reports as fresh is stored.
					if(akb.fresh(g)){
						akb.update(g);
					}
				}
			}
		} else if (k instanceof Fact) {
			Fact f = (Fact) k;
			if ((f.type() == FactType.Result || f.type() == FactType.Deliver) && akb.fresh(f)) {
				akb.update(f);
			}
		}
	}

	public void solve(Goal g) {
		if(g.type() == GoalType.Move){
			// -1 marks a value that could not be read from the term.
			double itime = -1;
			double stime = -1;
			double nd = -1;
			double seq = 0;
			double deadline = -1;
			
			Term t = Term.createTerm(g.lf().substring(0, g.lf().length() - 1));
			Struct st = (Struct) t;
			Term aitime = st.getArg(0);
			Term astime = st.getArg(1);
			Term and = st.getArg(2);
			Term aseq = st.getArg(3);
			// All four of args 0 to 3 must be numbers; otherwise an error is logged and they keep
			// -1.
			if(!(aitime.isNumber() && astime.isNumber() && and.isNumber() && aseq.isNumber())){
				log(name() + " - error move(arg0/arg1/arg2/arg3) - " + aitime + "/" + astime + "/" + and + "/" + aseq);
			}
			else{
				itime = ((Number) aitime).doubleValue();
				stime = ((Number) astime).doubleValue();
				nd = ((Number) and).doubleValue();
				seq = ((Number) aseq).doubleValue();
			}
			Term adeadline = st.getArg(4);
			// A deadline written as a sum such as 10+5 becomes 15; any other compound or atom logs
			// an error and leaves -1.
			if(adeadline instanceof Struct){
				Struct sk = (Struct) adeadline;
				if(sk.getName().equals("+") && sk.getArity() == 2){
					Term a1 = sk.getArg(0);
					Term a2 = sk.getArg(1);
					if(a1.isNumber() && a2.isNumber()){
						deadline = ((Number) a1).doubleValue() + ((Number) a2).doubleValue();
					}
				}
				else{
					log(name() + " - error move(arg4) - " + adeadline);
					
				}
					
			}
			else{
				// A plain number is the deadline itself; anything else, such as an unbound
				// variable, means no deadline (positive infinity).
				if(adeadline.isNumber()){
					deadline = ((Number) adeadline).doubleValue();
				}
				else{
					deadline = Double.POSITIVE_INFINITY;
				}
			}
			
			Term awho = st.getArg(5);
			String who = awho.toString();
			Term amovx = st.getArg(6);
			Term amovy = st.getArg(7);
			// Args 6 and 7 are the target coordinates and are read as numbers.
			double i_movx = ((Number) amovx).doubleValue();
			double i_movy = ((Number) amovy).doubleValue();
			// Moves when the goal names this robot or leaves arg 5 as a variable, so one goal can
			// be carried out by any robot that receives it.
			if(who.equals(parentname()) || awho instanceof Var){
				//cinematic simulation of the move
				double delay = 1;
				double theta = Math.random()*360;
				System.out.println("Cyber Move - " + name() + " move to (" + i_movx + "," + i_movy + ") at " + time());
				
				// Aims one unit past the target, along the line from the origin: (3,4) has dis 5
				// and moves to (3.6,4.8). A target of (0,0) has no such line and is moved to as
				// it is.
				double dis = Math.sqrt((i_movx*i_movx + i_movy*i_movy));
				if (dis == 0) {
					dis = 1;
				}
				position.move(i_movx + i_movx/dis, i_movy + i_movy/dis);
			}
		}
	}
	
	
	@Override
	public void handlePositionUpdate()
	{
		// Coordinates are rounded to the nearest whole number but kept as doubles: 250.7 is
		// reported as 251.0.
		Fact f = new FactKnowledge(this, "position(" + time() + ","+ parentname() +"," + (double) Math.round(position.posx()) + "," + (double) Math.round(position.posy())+").", FactType.Position);
	    f.setrobot(position.parentname());
		postKnowledge(f);
	}
	
	public String selectPositionDeviceGoal(Boolean randomized, Boolean dynamic) {
		
		// selects the most recently created goal in the knowledge base
				int cnt = 0;
				int s_cnt = 0;
				double max_ns = Double.NEGATIVE_INFINITY;
				double ns = 0;
				String max_g = null;
				
				ListIterator<ApplicationKnowledge> li = akb.listIterator();
				
					double ts = -1;
					String goal = null;
					while (li.hasNext()) {
						
						ApplicationKnowledge k = li.next();
						
						// The strict comparison keeps the first goal met when several share a
						// creation time, and since ts starts at -1, goals created at time 0 still
						// qualify.
						if (k instanceof Goal	
								&& 
								(ts < ((Goal) k).creationTime())) {
							ts = ((Goal) k).creationTime();
							goal = ((Goal) k).lf();
						}
							
					}
		
		
		return goal;
	}
	
	boolean positionDeviceCanSolve(String goalLf, boolean dynamic)
	{
		// Checked before the "move" test because "moveto" also starts with "move".
		if(goalLf.startsWith("moveto")){
			return false;
		}
		else if(goalLf.startsWith("move")){
			Term t = Term.createTerm(goalLf.substring(0, goalLf.length() - 1));
			Struct st = (Struct) t;
			Term awho = st.getArg(5);
			String who = awho.toString();
			// Same addressing rule as in solve: this robot by name, or anyone when arg 5 is a
			// variable.
			if(who.equals(parentname()) || awho instanceof Var){
				return true;
			}
			else{
				return false;			
			}
		}
		return false;
	} 

	
	boolean positionDeviceDestinationReached(String goalLf)
	{
		return false;
		
	}
	    
}
