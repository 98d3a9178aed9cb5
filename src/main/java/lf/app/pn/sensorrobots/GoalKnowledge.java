/*
 * Defines the goal type for the sensor-robot apps, overriding the same three ordering checks as
 * the fact type, for goals. Goals named interest relate to every item. Other goals relate to
 * interest goals, to result and deliver facts, and to goals that match them with variables in the
 * same argument positions. A goal subsumes only an identical goal. An interest goal replaces items
 * whose argument 0 is numerically smaller, while any other goal replaces a matching goal created
 * earlier.
 */
package lf.app.pn.sensorrobots;

import alice.tuprolog.Number;
import alice.tuprolog.Struct;
import alice.tuprolog.Term;

import cf.api.ApplicationKnowledge;
import cf.api.CyberApplication;

import lf.api.Fact;
import lf.api.Goal;
import lf.api.GoalType;

/** User defined GoalKnowledge */
class GoalKnowledge extends Goal {

    public GoalKnowledge(CyberApplication app, String goalLf) {
        super(app, goalLf);
    }

    public GoalKnowledge(CyberApplication app, String goalLf, GoalType type) {
        super(app, goalLf, type);
    }

    /** 
     * Defines employment of knowledge
     * @return TRUE if items qualify for employment
     */
    @Override
    public boolean related(ApplicationKnowledge k) {
        log("app related ordering - " + logRepLong() + " is related to " + k.logRepLong());
        Term my_t = Term.createTerm(lf().substring(0, lf().length() - 1));
        Struct my_st = (Struct) my_t;
        String my_s = my_st.getName();
        // With its own functor interest, a goal relates to every item, whatever kind or name it
        // has.
        if (my_s.equals("interest")) {
            return true; // sensors see all goals....
        }

        if (k instanceof Goal) {
            Goal g = (Goal) k;
            Term t = Term.createTerm(g.lf().substring(0, g.lf().length() - 1));
            Struct st = (Struct) t;
            String s = st.getName();
            if (s.equals("interest")) {
                return true; // now sensors see all goals....
              }
              // Structurally equal goals are related before the variable-position check runs.
              if (t.equals(my_t)) {
              return true;
              }
             
            // matching goals are related only if their variables sit in the same places
            if (t.match(my_t)) {
                // Unification already forces the same functor and arity, so both argument lists
                // can be walked with the same index; only top-level arguments are checked, so
                // takesnapshot(1,X) and takesnapshot(1,Y) relate, but takesnapshot(1,X) and
                // takesnapshot(1,2) do not.
                int arity = st.getArity();
                for (int i = 0; i < arity; i++) {
                    Term arg1 = st.getArg(i);
                    Term arg2 = my_st.getArg(i);
                    if (!arg1.isVar() && arg2.isVar()) {
                        return false;
                    }
                    if (arg1.isVar() && !arg2.isVar()) {
                        return false;
                    }

                }
                return true;
            }
        } else if (k instanceof Fact) {
            Fact f = (Fact) k;
            Term t = Term.createTerm(f.term().substring(0, f.term().length() - 1));
            Struct st = (Struct) t;
            String s = st.getName();
            // Among facts, a goal relates only to those named result or deliver.
            if (s.equals("result") || s.equals("deliver")) {
                return true;
            }
        }
        return false;
    }

    /** 
     * Defines subsumption among knowledge items
     * @param k knowledge item
     * @return TRUE if subsumed
     */
    @Override
    public boolean subsumes(ApplicationKnowledge k) {
        // Equality is tested on parsed terms rather than on the raw strings, and only goals can be
        // subsumed.
        Term my_t = Term.createTerm(lf().substring(0, lf().length() - 1));
        if (k instanceof Goal) {
            Goal g = (Goal) k;
            Term t = Term.createTerm(g.lf().substring(0, g.lf().length() - 1));
            if (my_t.equals(t)) {
                log(my_t.toString() + " subsumes " + t.toString());
                return true;
            }
        }
        return false;
    }

    /** 
     * Defines replacement among knowledge items
     * @param k knowledge item
     * @return TRUE if replaced
     */
    @Override
    public boolean replaces(ApplicationKnowledge k) {
        log("app replace ordering - " + logRepLong() + " replaces " + k.logRepLong());
        Term my_t = Term.createTerm(lf().substring(0, lf().length() - 1));
        Struct my_st = (Struct) my_t;
        String my_s = my_st.getName();
        if (k instanceof Goal) {
            Goal g = (Goal) k;
            Term t = Term.createTerm(g.lf().substring(0, g.lf().length() - 1));
            Struct st = (Struct) t;
            String s = st.getName();
            // An interest goal compares only the numbers in argument 0, so interest(10,...)
            // replaces interest(5,...) but not interest(10,...). Because it returns here, an
            // interest goal never reaches the creation-time rule below.
            if (my_s.equals("interest")) { // interest for fresh sensors replaces older
                if (s.equals("trigger") || s.equals("adjacent")) {
                    return false;
                }
                double ti = getNumber(st.getArg(0));
                double my_ti = getNumber(my_st.getArg(0));
                if (Double.isNaN(ti) || Double.isNaN(my_ti)) {
                    return false;
                }
                if (ti < my_ti) {
                    log(my_t.toString() + " replaces " + t.toString());
                    return true;
                }
                return false;
            }
            // A goal that would unify with this one and was created earlier is replaced, so a
            // newer takesnapshot(X) replaces an older takesnapshot(3).
            if (t.match(my_t) && g.creationTime() < creationTime()) {
                log(my_t.toString() + " replaces " + t.toString());
                return true;
            }
        } else if (k instanceof Fact) {
            Fact f = (Fact) k;
            Term t = Term.createTerm(f.term().substring(0, f.term().length() - 1));
            Struct st = (Struct) t;
            String s = st.getName();
            // Toward facts, only interest goals replace anything, by the same rule on argument 0;
            // trigger and adjacent items are never replaced.
            if (my_s.equals("interest")) { // interest for fresh sensors replaces older
                if (s.equals("trigger") || s.equals("adjacent")) {
                    return false;
                }
                double ti = getNumber(st.getArg(0));
                double my_ti = getNumber(my_st.getArg(0));
                if (Double.isNaN(ti) || Double.isNaN(my_ti)) {
                    return false;
                }
                if (ti < my_ti) {
                    log(my_t.toString() + " replaces " + t.toString());
                    return true;
                }
                return false;
            }
        }
        return false;
    }

    /**
     * Same conversion as the fact type uses: a number, or a binary '+' of two numbers, becomes a
     * double, and any other term gives NaN.
     */
    double getNumber(Term arg) {
        if (arg.isNumber()) {
            return ((Number) arg).doubleValue();
        } else if (arg instanceof Struct) {
            Struct ast = (Struct) arg;
            if (ast.getName().equals("+") && ast.getArity() == 2) {
                Term at1 = ast.getArg(0);
                Term at2 = ast.getArg(1);
                if (at1.isNumber() && at2.isNumber()) {
                    return ((Number) at1).doubleValue() + ((Number) at2).doubleValue();
                }
            }
        }
        return Double.NaN;

    }
}
