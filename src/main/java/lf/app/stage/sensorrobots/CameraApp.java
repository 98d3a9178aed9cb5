/*
 * Keeps the latest position of the robot carrying this camera and answers snapshot goals with
 * images. handleKnowledge sends Takesnapshot goals to handleCameraKnowledge and stores Position
 * facts for the camera's parent robot in the shared area field. handleCameraKnowledge reads timing
 * and target coordinates from the goal term. It takes an image only when the current time lies in
 * the goal's window and the stored area matches the target, and then posts a Snapshot fact. A
 * position fact must therefore arrive before any snapshot can be taken.
 */
package lf.app.stage.sensorrobots;

import alice.tuprolog.Number;
import alice.tuprolog.Struct;
import alice.tuprolog.Term;

import cf.api.ApplicationKnowledge;
import cf.api.CyberApp;
import cf.api.CyberNode;
import cf.api.devices.Area;
import cf.api.devices.Camera;
import cf.api.devices.CameraApplication;

import lf.api.Fact;
import lf.api.FactType;
import lf.api.Goal;
import lf.api.GoalType;

class CameraApp extends CyberApp implements CameraApplication {
	
	// Cybernode Camera
	Camera camera;
	
	// New Position
	Area area;
	
	public CameraApp(CyberNode node, Camera camera) {
		super(node);
		
		this.camera= camera;
		this.camera.addApplication(this);
	}

	public void handleKnowledge(ApplicationKnowledge k) {
		
		if (k instanceof Goal) {
			
			Goal g= (Goal) k;
			
			if(g.type() == GoalType.Takesnapshot) {
				handleCameraKnowledge((Goal) k);
			}

		}
		else if (k instanceof Fact) {

			Fact f= (Fact) k;
			
			if(f.type() == FactType.Position) {
				if(f.robot().equals(camera.parentname())) {
					
					// The term string's final character, the closing '.', is cut off before
					// parsing, and the result is assumed to be a compound term. Arguments 2 and 3
					// (counted from 0) are the x and y; if either is not numeric, the previous
					// area is kept.
					Struct st= (Struct) Term.createTerm(f.term().substring(0,f.term().length() - 1));
					
					Term arg2= st.getArg(2);
					Term arg3= st.getArg(3);
					
					if(arg2.isNumber() && arg3.isNumber()) {
						area = new Area("",((Number)arg2).doubleValue(),((Number)arg3).doubleValue());
					}
					else {
						log(name() + " - error position(arg2/arg3) - " +arg2+"/"+arg3);
					}
				}
			}
		}
	}
	
	
	public void handleCameraKnowledge(Goal g) {
		if(g.type() == GoalType.Takesnapshot) {
			
			// A value of -1 stays when an argument is not numeric and is then written into the
			// posted snapshot fact.
			double itime= -1;
			double stime= -1;
			double nd= -1;
			double deadline= -1;
			
			Term t= Term.createTerm(g.lf().substring(0,g.lf().length() - 1));
			
			Struct st= (Struct) t;
			Term arg0= st.getArg(0);
			Term arg1= st.getArg(1);
			Term arg2= st.getArg(2);
			
			if(arg0.isNumber() && arg1.isNumber() && arg2.isNumber()) {
				itime= ((Number)arg0).doubleValue();
				stime= ((Number)arg1).doubleValue();
				nd= ((Number)arg2).doubleValue();
			}
			else {
				log(name() + " - error takesnapshot(arg0/arg1/arg2) - " +arg0+"/"+arg1+"/"+arg2);
			}
			
			Term arg3= st.getArg(3);
			
			// The deadline may be a plain number or a two-operand sum, so +(10,5) gives 15.
			if(arg3 instanceof Struct) {
				
				Struct ast= (Struct)arg3;
				
				if (ast.getName().equals("+") && ast.getArity() == 2 ) {
					Term at1= ast.getArg(0);
					Term at2= ast.getArg(1);
					
					if(at1.isNumber() && at2.isNumber()) {
						deadline= ((Number)at1).doubleValue()+((Number)at2).doubleValue();
					}
				}
				else {
					log(name() + " - Unknown operator in Args - " +arg3);
				}
			}
			else if(arg3.isNumber()) {
				deadline= ((Number)arg3).doubleValue();
			}
			
			// The deadline stays -1 when arg3 has neither form or the sum's operands are not
			// numbers, and the time check below then rejects the goal.
			if(deadline < 0) {
				log(name() + " - error takesnapshot(arg3) - " + (arg3));
			}
			
			Term arg4= st.getArg(4);
			Term arg5= st.getArg(5);

			// Non-numeric coordinates leave x and y at 0, so the position check compares against
			// the origin.
			double x= 0;
			double y= 0;
			
			if(arg4.isNumber() && arg5.isNumber()) {
				x= ((Number)arg4).doubleValue();
				y= ((Number)arg5).doubleValue();
			}
			else {
				log(name() + " - error takesnapshot(x/y) - " +arg4+"/"+arg5);
			}
			
			// The goal is ignored after its deadline or before its start time: with stime 5 and
			// deadline 15, a snapshot can only be taken for time() from 5 to 15.
			if(deadline < time()) {
				return;
			}
			if(stime > time()) {
				return;
			}
			// The stored position, rounded to the nearest whole number, must equal the requested x
			// and y exactly. A posx of 3.4 rounds to 3 and matches x 3.0, while 3.5 rounds to 4
			// and does not. Before the first position is stored, no snapshot is taken.
			if(area == null || Math.round(area.posx()) != x || Math.round(area.posy()) != y) {
				return;
			}
			
			camera.takeImage(area);
			
			// The new Struct(name) calls build atoms from the time and the "(x,y)" text, giving
			// rawImage(time,(x,y)) inside a seven-argument snapshot fact.
			Term time= new Struct(Double.toString(time()));
			String where= "("+x+","+y+")";
			Term area_tr= new Struct(where);
			Term image= new Struct("rawImage",time,area_tr);
			
			Fact f= new FactKnowledge(this,"snapshot("+itime+","+stime+","+nd+","+time()+","+x+","+y+","+image.toString()+").",FactType.Snapshot);
			postKnowledge(f);
		}
	}
}
