/*
 * Runs a rule-based agent on a node, built on a CPSLogic engine loaded from a forward rule file
 * and a backward rule file. On a node whose name starts with "node1", initialize posts the root
 * goal, and every node schedules its first TheoryGoalSelectionEvent. Each such event asks the
 * engine to pick a goal from the shared knowledge base akb, reasons on it, and then posts the next
 * event, so selection repeats for as long as the node runs. Incoming goals and facts update akb
 * and refresh the engine's theory. A fact whose functor is safe_layout goes on to deliver, which
 * ends the process on node1 when the fact matches the root goal.
 */
package lf.app.nqueens;

import alice.tuprolog.Prolog;
import alice.tuprolog.Struct;
import alice.tuprolog.Term;
import alice.tuprolog.Theory;

import cf.api.ApplicationEvent;
import cf.api.ApplicationKnowledge;
import cf.api.CyberApp;
import cf.api.CyberNode;
import cf.api.devices.Area;

import lf.api.AppKnowledgeBase;
import lf.api.CPSLogic;
import lf.api.Fact;
import lf.api.Goal;

/**
 * Program demonstrating rule-based reasoning using the tuprolog engine
 */
class LogicApp extends CyberApp {

    Area area;
    /**
     * Shared knowledge base: the knowledge handlers write to it, and each goal-selection event
     * reads it through cpslogic.
     */
    public AppKnowledgeBase akb = new AppKnowledgeBase();
    Prolog logic_engine;
    Theory ForwardRules;
    Theory BackwardRules;
    CPSLogic cpslogic;
    /**
     * Delay given to every TheoryGoalSelectionEvent after the first; at 0, each event asks for the
     * next one with no added delay.
     */
    double TheoryGoalSelectionInterval = 0;
    boolean RandomGoalSelection = true;
    boolean noAlternatives = true;
    String ForwardRuleFile = "nqueens-fr.pl";
    String BackwardRuleFile = "nqueens-br.pl";
    /**
     * Root query, without the terminating period: initialize appends "." when posting it, and
     * deliver parses it as it stands so it can be matched against incoming facts.
     */
    String goal_str = "safe_layout([1,2,3,4],X)";

    public LogicApp(CyberNode node) {
        super(node);
        // creates a logic engine running a program for the rule-based agent 
        this.cpslogic = new CPSLogic(node, RandomGoalSelection, noAlternatives,
                ForwardRuleFile, BackwardRuleFile);
        // The goal and fact factories must be installed on the engine before initialize posts any
        // knowledge.
        cpslogic.setFactory(new CPSGoalFactory(), new CPSFactFactory());
    }

    /**
     * Used as an absolute time for the first goal-selection event, so reasoning starts only after
     * this point in simulated time.
     */
    int timeSyncInitDelay = 15; // time for time synchronization
    long startTime = 0;
    boolean startTimeLogged = false;

    @Override
    public void initialize() {
        // posts local knowledge and infer default desires

        if (name().substring(0, 5).equals("node1")) { // generates root goal

            postKnowledge(new GoalKnowledge(this, goal_str + "."));
        }

        ApplicationEvent e = new TheoryGoalSelectionEvent(this, TheoryGoalSelectionInterval);
        e.setAbsTime(timeSyncInitDelay);
        postEvent(e);
    }

    @Override
    public void handleEvent(ApplicationEvent e) {

        // The clock starts at the first event handled, not at construction, so the time printed in
        // deliver counts from the first event.
        if (!startTimeLogged) {
            startTime = System.currentTimeMillis();
            startTimeLogged = true;
        }

        if (e instanceof TheoryGoalSelectionEvent) {
            handleTheoryGoalSelectionEvent((TheoryGoalSelectionEvent) e);
        }
    }

    @Override
    public void handleKnowledge(ApplicationKnowledge k) {

        if (k instanceof Goal) {
            Goal g = (Goal) k;
            handleGoalKnowledge(g);
        } else if (k instanceof Fact) {
            Fact f = (Fact) k;
            handleFactKnowledge(f);
            // Fact strings end with ".", and the last character is removed before parsing; the
            // cast to Struct assumes the term is compound or an atom.
            Term t = Term.createTerm(f.term().substring(0, f.term().length() - 1));
            Struct st = (Struct) t;
            String s = st.getName();
            // A safe_layout fact is handed to deliver after akb and the theory have been updated.
            if (s.equals("safe_layout")) {
                deliver(f);
            }
        }
    }

    /**
     * Reparses the fact and compares it with goal_str; only node1 acts on a match, and any other
     * node just logs that it cannot deliver.
     */
    void deliver(Fact f) {
        log(name() + " - network device delivers " + f.term());
        Term t = Term.createTerm(f.term().substring(0, f.term().length() - 1));
        Struct st = (Struct) t;
        String s = st.getName();

        if (s.equals("safe_layout")) {
            Term goalTerm = Term.createTerm(goal_str);
            // Term.match tests whether the two terms unify without binding them, so
            // safe_layout([1,2,3,4],[2,4,1,3]) matches the goal whose second argument is the
            // variable X.
            if (t.match(goalTerm) && name().substring(0, 5).equals("node1")) {
                    log("Cyber Deliver - " + t.toString() + " " + name() + " at " + time());
                    System.out.println("Cyber Deliver - " + t.toString() + " " + name() + " at " + time());

                    System.out.println("<-------------- Mission Accomplished ------------->");
                    System.out.println((System.currentTimeMillis() - startTime) + " ms");
                    // Stops the whole JVM, and with it every node in the same process, once the
                    // answer reaches node1.
                    System.exit(0);
                } else {
                    log(name() + " - cannot deliver - I am not a destination " + name());
                }

        }
    }

    /**
     * Marker event for one round of goal selection; the delay is passed straight to
     * ApplicationEvent.
     */
    class TheoryGoalSelectionEvent extends ApplicationEvent {

        public TheoryGoalSelectionEvent(LogicApp app, double delay) {
            super(app, delay);

        }
    }

    public void handleTheoryGoalSelectionEvent(TheoryGoalSelectionEvent e) {
        // selects a goal from the knowledge base and passes it to the rule-based
        // reasoner	

        // select goal
        String selectedGoal = cpslogic.selectTheoryGoal(akb);
		// make it a knowledge type
        // pass it for reasoning

        if (selectedGoal != null) {
            log(name() + " - solve (by theory goal selection) " + selectedGoal);
            cpslogic.reason(new GoalKnowledge(this, selectedGoal));
        }

        // Posted even when no goal was selected, so the loop keeps running and picks up goals that
        // arrive later.
        postEvent(new TheoryGoalSelectionEvent(this, TheoryGoalSelectionInterval));
    }

    void handleFactKnowledge(Fact f) {
        log(name() + " - add fact knowledge - " + f.term());
        // Only knowledge that akb reports as fresh is stored, but the theory is refreshed on every
        // call.
        if (akb.fresh(f)) {
            akb.update(f);
        }
        cpslogic.theoryUpdate(akb);
    }

    void handleGoalKnowledge(Goal g) {
        // adds a goal to the knowledge base
        log(name() + " - add goal knowledge - " + g.lf());
        // updates knowledge base - the inference rules will be updated as well
        if (akb.fresh(g)) {
            akb.update(g);
        }
        cpslogic.theoryUpdate(akb);
    }
}
