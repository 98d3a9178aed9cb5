/*
 * Defines the fact type for the sensor-robot apps, overriding three ordering checks of Fact:
 * relatedness, subsumption and replacement against other knowledge items. Each check strips the
 * trailing period from its own term and the other item's, parses both, and branches on functor
 * names. Facts named result or deliver relate to everything. Position facts are tied to an agent
 * by argument 1 and ordered by the timestamp in argument 0. Result and deliver facts replace goals
 * or facts that share their first three numeric arguments. getNumber reads an argument as a
 * double, and its NaN result makes every comparison return no replacement.
 */
package lf.app.pn.sensorrobots;

import alice.tuprolog.Number;
import alice.tuprolog.Struct;
import alice.tuprolog.Term;

import cf.api.ApplicationKnowledge;
import cf.api.CyberApplication;

import lf.api.Fact;
import lf.api.FactType;
import lf.api.Goal;

class FactKnowledge extends Fact {

    public FactKnowledge(CyberApplication app, String tr) {
        super(app, tr);
    }

    public FactKnowledge(CyberApplication app, String tr, FactType type) {
        super(app, tr, type);
    }

    /** 
     * Defines employment of knowledge
     * @return TRUE if items qualify for employment
     */
    @Override
    public boolean related(ApplicationKnowledge k) {
        log("app related ordering - " + logRepLong() + " is related to " + k.logRepLong());
        Term my_t = Term.createTerm(term().substring(0, term().length() - 1));
        Struct my_st = (Struct) my_t;
        String my_s = my_st.getName();
        // The check is on this fact's own functor, so a result or deliver fact relates to any
        // item, goals included.
        if (my_s.equals("result") || my_s.equals("deliver")) {
            return true; // result is supposed to be seen by all!
        }
        // Toward goals, a fact that is neither result nor deliver relates only to interest goals.
        if (k instanceof Goal) {
            Goal g = (Goal) k;
            Term t = Term.createTerm(g.lf().substring(0, g.lf().length() - 1));
            Struct st = (Struct) t;
            String s = st.getName();
            if (s.equals("interest")) {
                return true; // now sensors see all goals....
            }
            return false;
        } else if (k instanceof Fact) {
            Fact f = (Fact) k;
            Term t = Term.createTerm(f.term().substring(0, f.term().length() - 1));
            Struct st = (Struct) t;
            String s = st.getName();
            // Two position facts relate only when argument 1, the agent, is equal; their
            // timestamps are ignored here.
            if (s.equals("position") && my_s.equals("position")) {
                if (st.getArg(1).equals(my_st.getArg(1))) { // only agents with same id work together
                    return true;
                }
                return false;
            } else if (s.equals("result") || s.equals("deliver")) {
                return true; // all deliver or result facts should be treated
            }
            // For any other pair of facts, relatedness needs identical term strings.
            return term().equals(f.term());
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
        // Subsumption is plain string equality of the two fact terms; goals are never subsumed by
        // a fact.
        if (k instanceof Fact) {
            Fact f = (Fact) k;
            if (term().equals(f.term())) {
                log(toString() + " subsumes " + f.toString());
                return true;
            }
            return false;
        } else {
            return false;  // So far, subsumption is only defined among facts
        }
    }

    /** 
     * Defines replacement among knowledge items
     * @param k knowledge item
     * @return TRUE if replaced
     */
    @Override
    public boolean replaces(ApplicationKnowledge k) {
        log("app replace ordering - " + logRepLong() + " replaces " + k.logRepLong());

        Term my_t = Term.createTerm(term().substring(0, term().length() - 1));
        Struct my_st = (Struct) my_t;
        String my_s = my_st.getName();
        if (k instanceof Goal) {
            Goal g = (Goal) k;
            Term t = Term.createTerm(g.lf().substring(0, g.lf().length() - 1));
            Struct st = (Struct) t;
            String s = st.getName();
            // Toward a goal, only a result or deliver fact can replace, and only when the first
            // three arguments are equal as numbers; with result(1,2+3,4) and a goal g(1,5,4), the
            // sum 2+3 counts as 5, so the goal is replaced.
            if (my_s.equals("result") || my_s.equals("deliver")) { // results or deliver with the same job
                if (s.equals("trigger") || s.equals("adjacent")) {
                    return false;
                }
                double ti = getNumber(st.getArg(0));
                double my_ti = getNumber(my_st.getArg(0));
                if (Double.isNaN(ti) || Double.isNaN(my_ti)) {
                    return false;
                }
                double tt = getNumber(st.getArg(1));
                double my_tt = getNumber(my_st.getArg(1));
                if (Double.isNaN(tt) || Double.isNaN(my_tt)) {
                    return false;
                }
                double nd = getNumber(st.getArg(2));
                double my_nd = getNumber(my_st.getArg(2));
                if (Double.isNaN(nd) || Double.isNaN(my_nd)) {
                    return false;
                }
                if ((ti == my_ti) && (tt == my_tt) && (nd == my_nd)) {
                    log(my_t.toString() + " replaces " + t.toString());
                    return true;
                }
            }
        } else if (k instanceof Fact) {
            Fact f = (Fact) k;
            Term t = Term.createTerm(f.term().substring(0, f.term().length() - 1));
            Struct st = (Struct) t;
            String s = st.getName();
            if (s.equals("position") && my_s.equals("position")) {
                double tp = getNumber(st.getArg(0));
                double my_tp = getNumber(my_st.getArg(0));
                if (Double.isNaN(tp) || Double.isNaN(my_tp)) {
                    return false;
                }
                // A newer position fact replaces one of the same agent (argument 1) with a strictly
                // smaller timestamp in argument 0. Equal timestamps replace nothing.
                return st.getArg(1).equals(my_st.getArg(1)) && tp < my_tp;
            }
            // A result or deliver fact also replaces another fact with the same three leading
            // numbers, unless that fact is itself result or deliver; between two of those, it must
            // be the identical term created earlier.
            if (my_s.equals("result") || my_s.equals("deliver")) { // results or deliver with the same job
                if (s.equals("trigger") || s.equals("adjacent")) {
                    return false;
                }
                double ti = getNumber(st.getArg(0));
                double my_ti = getNumber(my_st.getArg(0));
                if (Double.isNaN(ti) || Double.isNaN(my_ti)) {
                    return false;
                }
                double tt = getNumber(st.getArg(1));
                double my_tt = getNumber(my_st.getArg(1));
                if (Double.isNaN(tt) || Double.isNaN(my_tt)) {
                    return false;
                }
                double nd = getNumber(st.getArg(2));
                double my_nd = getNumber(my_st.getArg(2));
                if (Double.isNaN(nd) || Double.isNaN(my_nd)) {
                    return false;
                }
                if ((ti == my_ti) && (tt == my_tt) && (nd == my_nd)) {
                    if (s.equals("result") || s.equals("deliver")) {
                        return term().equals(f.term()) && (f.creationTime() < creationTime());
                    }
                    log(my_t.toString() + " replaces " + t.toString());
                    return true;
                }
            }
            // Fallback for any pair of facts: an identical term with an earlier creation time is
            // replaced by this newer copy.
            if (term().equals(f.term()) && (f.creationTime() < creationTime())) {
                log(term().toString() + " replaces " + f.term().toString());
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Accepts a number, or a '+' of exactly two numbers returned as their sum; a variable, an atom
     * or any other operator gives NaN.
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
