package lf.app.stage.sensorrobots;

import alice.tuprolog.Struct;
import alice.tuprolog.Term;
import alice.tuprolog.Var;

import cf.api.ApplicationEvent;
import cf.api.ApplicationKnowledge;
import cf.api.CyberApp;
import cf.api.CyberNode;
import cf.api.devices.Position;
import cf.api.devices.PositionApplication;
import cf.sim.stage.JavaStageCtrl;
import cf.sim.stage.devices.SimPositionStage;

import java.util.ListIterator;

import lf.api.AppKnowledgeBase;
import lf.api.Fact;
import lf.api.FactType;
import lf.api.Goal;
import lf.api.GoalType;

/**
 * Keeps Move and Interest goals and Result and Deliver facts in its knowledge base, picks one move
 * goal every PositionGoalSelectionInterval time units and drives the position device toward it.
 */
class PositionApp extends CyberApp implements PositionApplication {
    Position position;
    private JavaStageCtrl ctrl;
    public AppKnowledgeBase akb = new AppKnowledgeBase();
    double PositionGoalSelectionInterval = 2.0;
    boolean RandomGoalSelection = true;
    boolean DynamicGoalWeighting = true;

    public PositionApp(CyberNode node, Position position) {
        super(node);
        this.position = position;
        position.addApplication(this);
        // The position device must be a SimPositionStage, or this cast throws ClassCastException.
        ctrl = ((SimPositionStage) position).ctrl;
    }

    @Override
    public void initialize() {
        // add initial Position
        Fact f = new FactKnowledge(this, "position(0.0," + parentname() + "," + position.posx() + "," + position.posy() + ").", FactType.Position);
        f.setrobot(parentname());
        postKnowledge(f);

        // call timed goal-selection
        postEvent(new PositionGoalSelectionEvent(this, PositionGoalSelectionInterval));
    }

    @Override
    public void handleEvent(ApplicationEvent e) {
        if (e instanceof PositionGoalSelectionEvent) {
            handlePositionGoalSelectionEvent((PositionGoalSelectionEvent) e);
        }
    }

    class PositionGoalSelectionEvent extends ApplicationEvent {
        public PositionGoalSelectionEvent(PositionApp app, double delay) {
            super(app, delay);
        }
    }

    /**
     * Every run posts the next selection event, so selection repeats every interval for as long as
     * the app runs. With no goal to pick, the device is stopped.
     */
    public void handlePositionGoalSelectionEvent(PositionGoalSelectionEvent e) {
        // Select one valid Position-Goal for solving
        String lf = selectPositionDeviceGoal(RandomGoalSelection, DynamicGoalWeighting);

        // if solvable(=there are goals for position-component)
        if (lf != null) {
            // solve the selected goal
            solve(new GoalKnowledge(this, lf, GoalType.Move));
        } else {
            // we don't have any valid POSITION-Goals to process
            position.stop();
        }

        // create next goal-selection-event
        postEvent(new PositionGoalSelectionEvent(this, PositionGoalSelectionInterval));
    }

    // HERE starts the goal processing stuff

    /**
     * the SENSE-Function for the POSITION-(sensor)device. Basically detect new
     * goals by selecting new ingoing knowledge/facts to process
     */
    @Override
    public void handleKnowledge(ApplicationKnowledge k) {
        // Other goal and fact types are ignored. The fresh check keeps knowledge that has already
        // been seen from being added again.
        if (k instanceof Goal) {
            Goal g = (Goal) k;
            if (g.type() == GoalType.Move || g.type() == GoalType.Interest) {
                if (akb.fresh(g)) {
                    akb.update(g); // add the currently seen knowledge to the
                                   // KB
                }
            }
        } else if (k instanceof Fact) {
            Fact f = (Fact) k;
            if (f.type() == FactType.Result || f.type() == FactType.Deliver) {
                if (akb.fresh(f)) {
                    akb.update(f); // add the currently seen knowledge to the
                                   // KB
                }
            }
        }
    }

    /**
     * The ACT-function for the POSITION-(sensor)-device. Solve a
     * POSITION-goal by moving towards its destination
     */
    @SuppressWarnings("unused")
    public void solve(Goal g) {
        if (g.type() == GoalType.Move) { // select solvable goal
            double itime = -1.0; // input from somewhere in time
            double stime = -1.0; // stimulus - the actual input
            double nd = -1.0; // solver-association
            double seq = 0.0;
            double deadline = -1.0;
            // Goal strings end with a terminating character, assumed to be '.', which is cut off
            // before parsing. Argument layout: 0 itime, 1 stime, 2 nd, 3 seq, 4 deadline, 5 who, 6
            // x, 7 y.
            Term t = Term.createTerm(g.lf().substring(0, g.lf().length() - 1));
            Struct st = (Struct) t;

            Term t0 = st.getArg(0);
            Term t1 = st.getArg(1);
            Term t2 = st.getArg(2);
            Term t3 = st.getArg(3);
            // If any of the first four arguments is not a number, the defaults stay in place and
            // the goal is still processed.
            if (t0.isNumber() && t1.isNumber() && t2.isNumber() && t3.isNumber()) {
                itime = ((alice.tuprolog.Number) t0).doubleValue();
                stime = ((alice.tuprolog.Number) t1).doubleValue();
                nd = ((alice.tuprolog.Number) t2).doubleValue();
                seq = ((alice.tuprolog.Number) t3).doubleValue();
            } else {
                log(name() + " - error move(arg0/arg1/arg2/arg3) - " + t0 + "/" + t1 + "/" + t2 + "/" + t3);
            }

            // accept a "fixed" deadline (number or sum of two numbers), none means no deadline
            Term t4 = st.getArg(4);
            // A sum deadline is added up, so 10.0+5.0 gives 15.0. Any other compound term, or a
            // sum with non-numeric parts, leaves deadline at -1.0.
            if (t4 instanceof Struct) {
                Struct st4 = (Struct) t4;
                if (st4.getName().equals("+") && st4.getArity() == 2) {
                    Term t4a1 = st4.getArg(0);
                    Term t4a2 = st4.getArg(1);
                    if (t4a1.isNumber() && t4a2.isNumber()) {
                        deadline = ((alice.tuprolog.Number) t4a1).doubleValue() + ((alice.tuprolog.Number) t4a2).doubleValue();
                    }
                } else {
                    log(name() + " - error move(arg4) - " + t4);
                }
            } else if (t4.isNumber()) {
                deadline = ((alice.tuprolog.Number) t4).doubleValue();
            } else {
                // Reached when the argument is neither a compound term nor a number, for example
                // an unbound variable. This means no deadline.
                deadline = Double.POSITIVE_INFINITY;
            }

            Term t5 = st.getArg(5);
            String who = t5.toString();

            Term t6 = st.getArg(6);
            Term t7 = st.getArg(7);
            // These casts throw ClassCastException if x or y is not a number.
            double x = ((alice.tuprolog.Number) t6).doubleValue();
            double y = ((alice.tuprolog.Number) t7).doubleValue();

            // for now just consider one possible solver and one first solution
            if (who.equals(parentname()) || t5 instanceof Var) {
                double delay;
                // lets suppose we give a 1sec timeslot for processing a goal
                delay = 1.0;

                // robotNode0 does not process its move goals here
                if (parentname().startsWith("robotNode0")) {
                    return;
                } else {
                    // check if the goal is dead
                    if (deadline < time() + delay) {
                        return;
                    }
                }

                // check if there is a target to act on. It would not be a good
                // idea to start moving away if there is no destination set
                if (Math.round(position.posx()) == x && Math.round(position.posy()) == y) {
                    // The rounded position is compared with the exact target. A position of 3.4
                    // counts as x=3.0, but a target of 3.5 never matches, so move is called again.
                    return;
                } else {
                    position.move(x, y);
                }
            }
        }
    }

    // coming from the position device set, if the device really moved
    @Override
    public void handlePositionUpdate() {
        // Coordinates are rounded to whole numbers but written as doubles, for example 3.6 becomes
        // "4.0".
        Fact f = new FactKnowledge(this, "position(" + time() + "," + parentname() + "," + (double) Math.round(position.posx()) + "," + (double) Math.round(position.posy()) + ").", FactType.Position);
        f.setrobot(position.parentname());
        postKnowledge(f);
    }

    /**
     * Select one POSITION-goal from the knowledge base. Goals are parsed by
     * string processing.
     **/
    public String selectPositionDeviceGoal(Boolean randomized, Boolean dynamic) {
        // Three modes. Dynamic returns the goal with the highest argument 3, and the first one
        // wins on a tie. Otherwise, randomized picks uniformly among the matches. Without either,
        // the first match is returned.
        int cnt = 0;
        int s_cnt = 0;
        double max_ns = Double.NEGATIVE_INFINITY; // dynamic relative weight
        double ns = 0.0;
        String max_g = null;
        ListIterator<ApplicationKnowledge> li = akb.listIterator();
        while (li.hasNext()) {
            ApplicationKnowledge k = li.next();
            if (k instanceof Goal) {
                Goal g = (Goal) k;
                // solvable goals and goals whose destination is already reached
                if (positionDeviceCanSolve(g.lf(), dynamic) || positionDeviceDestinationReached(g.lf())) {
                    if (!dynamic) { // simple non dynamic selection and return
                        if (randomized) {
                            cnt++;
                        } else {
                            return g.lf();
                        }
                    } else { // dynamic weight, use argument 3 of the term
                        Term t = Term.createTerm(g.lf().substring(0, g.lf().length() - 1));
                        Struct st = (Struct) t;
                        Term t3 = st.getArg(3);
                        // This cast throws ClassCastException if argument 3 is not a number.
                        ns = ((alice.tuprolog.Number) t3).doubleValue();
                        if (ns > max_ns) {
                            max_ns = ns;
                            max_g = g.lf();
                        }
                    }
                }
            }
        }
        if (dynamic) {
            return max_g;
        }

        // for the randomized selection we have to do a rewalk
        if (cnt > 0) {
            // n lies in 0..cnt-1. With cnt=3 and a random value of 0.7, n=2.
            int n = (int) (cnt * Math.random());
            cnt = 0;
            li = akb.listIterator();
            while (li.hasNext()) {
                ApplicationKnowledge k = li.next();
                if (k instanceof Goal) {
                    Goal g = (Goal) k;
                    if (positionDeviceCanSolve(g.lf(), dynamic) || positionDeviceDestinationReached(g.lf())) {
                        // cnt is compared before it is incremented, so the n-th matching goal
                        // (counting from 0) is returned.
                        if (!dynamic && n <= cnt++) { // pick the n-th matching goal
                            return g.lf();
                        }
                    }
                }
            }
        }

        // A null result makes the caller stop the device.
        return null;
    }

    /**
     * SelectHelper-Function for goals that can be solved by the position device
     * 
     * @param lf goal string
     * @param dynamic dynamic goal weighting
     * @return Boolean value for matching or not
     */
    boolean positionDeviceCanSolve(String lf, boolean dynamic) {
        // "moveto" has to be tested first, because it also starts with "move".
        if (lf.startsWith("moveto")) {
            return false;
        } else if (lf.startsWith("move")) {
            Term t = Term.createTerm(lf.substring(0, lf.length() - 1));
            Struct st = (Struct) t;
            Term t5 = st.getArg(5);
            String who = t5.toString();
            // An unbound solver argument means any robot may take the goal.
            if (who.equals(parentname()) || t5 instanceof Var) { // is it
                                                                 // unbound or
                                                                 // mine
                return true;
            }
        }
        return false;
    }

    /**
     * SelectHelper-Function for goals that indicate the destination was reached
     * 
     * @param lf goal string
     * @return Boolean value for matching or not
     */
    boolean positionDeviceDestinationReached(String lf) {
        if (lf.startsWith("moveto")) {
            return false;
        } else if (lf.startsWith("move")) {
            Term t = Term.createTerm(lf.substring(0, lf.length() - 1));
            Struct st = (Struct) t;
            Term t6 = st.getArg(6); // posx
            Term t7 = st.getArg(7); // posy
            // This only logs. The casts below still throw for a non-number.
            if (!t6.isNumber() || !t7.isNumber()) {
                log(name() + " - error reached(posx/posy) - " + t6 + "/" + t7);
            }
            double posx = ((alice.tuprolog.Number) t6).doubleValue();
            double posy = ((alice.tuprolog.Number) t7).doubleValue();
            if (Math.round(position.posx()) == posx && Math.round(position.posy()) == posy) {
                return true;
            }
        }
        return false;
    }
}
