/*
 * Defines how a goal relates to, subsumes and replaces other goals and facts. Interest goals are
 * related to everything, and they replace knowledge whose first argument is numerically smaller.
 * Other goals are related through equal or matching terms with variables in the same places, and
 * they replace matching goals created earlier. Terms are parsed after their trailing terminator is
 * dropped, and getNumber reads plain or two-operand summed numbers.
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

class GoalKnowledge extends Goal {

	public GoalKnowledge(CyberApplication app, String lf) {
		super(app, lf);
	}
	
	public GoalKnowledge(CyberApplication app, String lf, GoalType type) {
		super(app, lf, type);
	}
    
	public boolean related(ApplicationKnowledge k) {
		
		if(type() == GoalType.Interest) {
			return true;
		}
		else if(k instanceof Goal) {
			Goal g= (Goal)k;
			if(g.type() == GoalType.Interest) {
				return true;
			}
			else {
				Term t= Term.createTerm(g.lf().substring(0,g.lf().length() - 1));
				Term my_t= Term.createTerm(lf().substring(0,lf().length() - 1));
				
				if(t.equals(my_t)) {
					return true;
				}
				else if(t.match(my_t)) {
					
					Struct st= (Struct) t;
					Struct my_st= (Struct) my_t;
					
	                int arity= st.getArity();
	                
	                for(int i=0; i < arity; i++) {
	                    Term arg1= st.getArg(i);
	                    Term arg2= my_st.getArg(i);
	                    
	                    if (!arg1.isVar() && arg2.isVar()) {
	                        return false;
	                    }
	                    
	                    if (arg1.isVar() && !arg2.isVar()) {
	                        return false;
	                    }
	                }
	                
	                return true;
				}
				else {
					return false;
				}
			}
		}
		else if(k instanceof Fact) {
			Fact f= (Fact)k; 
			
			if(f.type() == FactType.Result || f.type() == FactType.Deliver) {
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
	 * Only a goal whose parsed term equals this one is subsumed; facts never are.
	 */
	public boolean subsumes(ApplicationKnowledge k) {
		
		if(k instanceof Goal) {
			Goal g= (Goal)k;
			
			Term t= Term.createTerm(g.lf().substring(0,g.lf().length() - 1));
			Term my_t= Term.createTerm(lf().substring(0,lf().length() - 1));
			
			if(my_t.equals(t)) {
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

	
	public boolean replaces(ApplicationKnowledge k) {
		
		if(k instanceof Goal) {
			Goal g= (Goal)k;

			// An Interest goal replaces any goal except Trigger and Adjacent whose first argument
			// is strictly smaller: interest(5.0,...) replaces a goal starting with 2.0 or 1+1, but
			// not one starting with 5.0.
			if(type() == GoalType.Interest) { 
				if(g.type() == GoalType.Trigger || g.type() == GoalType.Adjacent) {
					return false;
				}
				else {
					Term t= Term.createTerm(g.lf().substring(0,g.lf().length() - 1));
					Struct st= (Struct) t;
					
					Term my_t= Term.createTerm(lf().substring(0,lf().length() - 1));
					Struct my_st= (Struct) my_t;
					
					double ti= getNumber(st.getArg(0));
					double my_ti= getNumber(my_st.getArg(0));
					
					if(Double.isNaN(ti) || Double.isNaN(my_ti)) {
						return false;
					}
					
					if(ti < my_ti) {
						return true;
					}
					else {
						return false;
					}
				}
			}
			else {
				// A goal that is not an Interest goal replaces a goal whose term matches its own
				// and that was created strictly earlier.
				Term t= Term.createTerm(g.lf().substring(0,g.lf().length() - 1));
				Term my_t= Term.createTerm(lf().substring(0,lf().length() - 1));
				
				if(t.match(my_t) && g.creationTime() < creationTime()) {
					return true;
				}
				else {
					return false;
				}
			}
		}
		else if(k instanceof Fact) {
			Fact f= (Fact)k;
			
			// Only Interest goals replace facts, using the same rule of a strictly smaller first
			// argument, and never Trigger or Adjacent facts.
			if(type() == GoalType.Interest) {
				if(f.type() == FactType.Trigger || f.type() == FactType.Adjacent) {
					return false;
				}
				else {
					Struct st= (Struct) Term.createTerm(f.term().substring(0,f.term().length() - 1));
					Struct my_st= (Struct) Term.createTerm(lf().substring(0,lf().length() - 1));
					
					double ti= getNumber(st.getArg(0));
					double my_ti= getNumber(my_st.getArg(0));
					
					if(Double.isNaN(ti) || Double.isNaN(my_ti)) {
						return false;
					}
					else if(ti < my_ti) {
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
		else {
			return false;	
		}
	}
	
	
	/**
	 * Returns NaN when the argument is neither a number nor a sum of two numbers, and callers then
	 * refuse the replacement.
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
