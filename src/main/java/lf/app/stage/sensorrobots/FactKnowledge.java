/*
 * Decides how a fact relates to, subsumes and replaces other goals and facts by comparing their
 * types and parsed terms. Result and Deliver facts and Position facts follow their own rules, and
 * getNumber reads numeric arguments in either plain or summed form. Terms are parsed after their
 * last character is dropped, so every term string must end with a single terminator such as '.'.
 */
package lf.app.stage.sensorrobots;

import alice.tuprolog.Number;
import alice.tuprolog.Struct;
import alice.tuprolog.Term;

import cf.api.ApplicationKnowledge;
import cf.api.CyberApplication;

import lf.api.Fact;
import lf.api.FactType;
import lf.api.Goal;
import lf.api.GoalType;

class FactKnowledge extends Fact {

	public FactKnowledge(CyberApplication app, String tr) {
		super(app, tr);
	}
	
	public FactKnowledge(CyberApplication app, String tr, FactType type) {
		super(app, tr, type);
	}

	/**
	 * A Result or Deliver fact is related to everything. Other facts are related to Interest
	 * goals, to facts with the same term, to Position facts of the same robot (argument 1) when
	 * this is also a Position fact, and to Result or Deliver facts.
	 */
	public boolean related(ApplicationKnowledge k) {
		
		if(type() == FactType.Result || type() == FactType.Deliver) {
			return true;
		}
		else if(k instanceof Goal) {
			Goal g= (Goal)k;
			if(g.type() == GoalType.Interest) {
				return true;
			}
			else {
				return false;
			}
		}
		else if(k instanceof Fact) {
			Fact f= (Fact)k; 
			if(term().equals(f.term())) {
				return true;
			}
			else if(f.type() == FactType.Position && type() == FactType.Position) {
				Struct st= (Struct) Term.createTerm(f.term().substring(0,f.term().length() - 1));
				Struct my_st= (Struct) Term.createTerm(term().substring(0,term().length() - 1));
				
				if(st.getArg(1).equals(my_st.getArg(1))) {
					return true;
				}
				else {
					return false;
				}
			}
			else if(f.type() == FactType.Result || f.type() == FactType.Deliver) {
				return true;
			}
			else {
				return false;
			}
		}
		else {
			return false;
		}
	}

	/**
	 * Only a fact with an identical term string is subsumed; goals never are.
	 */
	public boolean subsumes(ApplicationKnowledge k) {
		
		if(k instanceof Fact) {
			Fact f= (Fact)k;
			
			if(term().equals(f.term())) {
				return true;
			}
			else {
				return false;
			}
		}
		else {
			return false;
		}
	}

	/**
	 * A Result or Deliver fact replaces a goal other than Trigger or Adjacent when their first
	 * three arguments are numerically equal. For example, a goal with arguments 1, 2+3, 4 and a
	 * fact with 1, 5, 4 match because 2+3 evaluates to 5. Any argument that getNumber cannot read
	 * gives false.
	 */
	public boolean replaces(ApplicationKnowledge k) {
		
		if(k instanceof Goal) {
			Goal g= (Goal)k;
			
			if(type() == FactType.Result || type() == FactType.Deliver) { 
				if (g.type() == GoalType.Trigger || g.type() == GoalType.Adjacent) {
					return false;
				}
				else {		
					Struct st= (Struct) Term.createTerm(g.lf().substring(0,g.lf().length() - 1));
					Struct my_st= (Struct) Term.createTerm(term().substring(0,term().length() - 1));
					
					double ti= getNumber(st.getArg(0));
					double my_ti= getNumber(my_st.getArg(0));
					
					if(Double.isNaN(ti) || Double.isNaN(my_ti)) {
						return false;
					}
					
					double tt= getNumber(st.getArg(1));
					double my_tt= getNumber(my_st.getArg(1));
					
					if(Double.isNaN(tt) || Double.isNaN(my_tt)) {
						return false;
					}
					
					double nd= getNumber(st.getArg(2));
					double my_nd= getNumber(my_st.getArg(2));
					
					if(Double.isNaN(nd) || Double.isNaN(my_nd)) {
						return false;
					}
					
					if(ti == my_ti && tt == my_tt && nd == my_nd) {
						return true;
					}
					else {
						return false;
					}
				}
			}
			else {
				return false;
			}
		}
		else if(k instanceof Fact) {
			Fact f= (Fact) k;
			
			if(f.type() == FactType.Position && type() == FactType.Position ) {
				Struct st= (Struct) Term.createTerm(f.term().substring(0,f.term().length() - 1));
				Struct my_st= (Struct) Term.createTerm(term().substring(0,term().length() - 1));
				
				double tp= getNumber(st.getArg(0));
				double my_tp= getNumber(my_st.getArg(0));
				
				if(Double.isNaN(tp) || Double.isNaN(my_tp)) {
					return false;
				}
				
				// Only a position of the same robot (second argument) with a strictly earlier
				// first argument is replaced, so positions with equal times replace neither one.
				return st.getArg(1).equals(my_st.getArg(1)) && tp < my_tp;
			}
			else {
				// Result or Deliver facts that do not match under the rules below fall through to
				// the shared check at the end: the same term and a strictly earlier creation time.
				if(type() == FactType.Result || type() == FactType.Deliver) {
					if(f.type() == FactType.Trigger || f.type() == FactType.Adjacent) {
						return false;
					}
					else if(f.type() == FactType.Result || f.type() == FactType.Deliver) {
						// An identical Result or Deliver fact is replaced only when it was created
						// earlier, so a fact never replaces itself or a newer copy.
						return term().equals(f.term()) && f.creationTime() < creationTime();
					}
					else {
						// Any other fact type is compared on its first three numeric arguments, as
						// with goals above.
						Struct st= (Struct) Term.createTerm(f.term().substring(0,f.term().length() - 1));
						Struct my_st= (Struct) Term.createTerm(term().substring(0,term().length() - 1));
						
						double ti= getNumber(st.getArg(0));
						double my_ti= getNumber(my_st.getArg(0));
						
						if(Double.isNaN(ti) || Double.isNaN(my_ti)) {
							return false;
						}

						double tt= getNumber(st.getArg(1));
						double my_tt= getNumber(my_st.getArg(1));
						
						if(Double.isNaN(tt) || Double.isNaN(my_tt)) {
							return false;
						}
						
						double nd= getNumber(st.getArg(2));
						double my_nd= getNumber(my_st.getArg(2));
						
						if(Double.isNaN(nd) || Double.isNaN(my_nd)) {
							return false;
						}
						
						if(ti == my_ti && tt == my_tt && nd == my_nd) {
							return true;
						}
					}
				}
				
				// Facts of all other type pairs replace only an older copy with the same term.
				if(term().equals(f.term()) && f.creationTime() < creationTime()) {
					return true;
				}
				else {
					return false;
				}
			}
		}
		else {
			return false;
		}
	}
	
	
	/**
	 * Returns NaN for anything other than a number or a sum of two numbers, so +(1,X) gives NaN,
	 * and callers treat NaN as no match.
	 */
	double getNumber(Term arg) {
		
		if(arg.isNumber()) {
			return ((Number)arg).doubleValue();
		}
		else if(arg instanceof Struct) {
			Struct ast= (Struct)arg;
			
			if (ast.getName().equals("+") && ast.getArity() == 2 ) {
				Term at1= ast.getArg(0);
				Term at2= ast.getArg(1);
				
				if(at1.isNumber() && at2.isNumber()) {
					return ((Number)at1).doubleValue()+((Number)at2).doubleValue();
				}
			}
		}
		return Double.NaN;
	}
}
