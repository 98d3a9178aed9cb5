/*
 * Runs the camera side of a sensor robot. It registers itself with its Camera, tracks the robot's
 * current area from position facts, and answers takesnapshot goals. A position fact for the
 * camera's own robot sets area from the fact's third argument. A takesnapshot goal is parsed into
 * numeric timing values, a deadline and a target place, then checked against the current time and
 * that area. When every check passes, the camera takes an image and a snapshot fact carrying the
 * goal's timing values is posted. Until a position fact has arrived, area stays null and every
 * snapshot goal is refused.
 */
package lf.app.pn.sensorrobots;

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
import lf.api.Goal;

/**
 * Snapshooter takes pictures at the right place
 */
class CameraApp extends CyberApp implements CameraApplication {

    Camera camera;
    /**
     * Last known area of the robot carrying this camera; null until the first matching position
     * fact.
     */
    Area area;

    public CameraApp(CyberNode node, Camera camera) {
        super(node);
        this.camera = camera;
        this.camera.addApplication(this);
    }

    @Override
    public void handleKnowledge(ApplicationKnowledge k) {

        // Goals whose functor is not takesnapshot, and facts other than this robot's position, are
        // only logged here.
        log("handling knowledge in camera app: " + k.logRepLong());
        
        if (k instanceof Goal) {
            Goal g = (Goal) k;
            // The goal string's trailing period is dropped before parsing.
            Term t = Term.createTerm(g.lf().substring(0, g.lf().length() - 1));
            Struct st = (Struct) t;
            String s = st.getName();
            if (s.equals("takesnapshot")) {
                handleCameraKnowledge((Goal) k);
            }
        } else if (k instanceof Fact) {
            Fact f = (Fact) k;
            Term t = Term.createTerm(f.term().substring(0, f.term().length() - 1));
            Struct st = (Struct) t;
            String s = st.getName();
            // Only positions reported for the robot that owns this camera, compared through
            // camera.parentname(), move it; argument index 2 is the third argument.
            if (s.equals("position") && f.robot().equals(camera.parentname())) {
                area = new Area(st.getArg(2).toString());
            }
        }    
    }

    public void handleCameraKnowledge(Goal g) {

        log(name() + " - camera device solves " + g.lf());

        // if the goal is the snapshot solve it
        Term t = Term.createTerm(g.lf().substring(0, g.lf().length() - 1));
        Struct st = (Struct) t;
        String s = st.getName();
        if (s.equals("takesnapshot")) {
            // These stay at -1 when the arguments cannot be read as numbers, and the -1 values are
            // then carried into the checks and the posted fact.
            double itime = -1;
            double stime = -1;
            double nd = -1;
            double deadline = -1;
            Term arg0 = st.getArg(0);
            Term arg1 = st.getArg(1);
            Term arg2 = st.getArg(2);
            // All three values are read only if all three arguments are plain numbers; otherwise
            // the error is logged and all three keep -1.
            if (arg0.isNumber() && arg1.isNumber() && arg2.isNumber()) {
                itime = ((Number) arg0).doubleValue();
                stime = ((Number) arg1).doubleValue();
                nd = ((Number) arg2).doubleValue();
            } else {
                log(name() + " - error takesnapshot(arg0/arg1/arg2) - " + arg0 + "/" + arg1 + "/" + arg2);
            }
            Term arg3 = st.getArg(3);
            // The deadline may be a number or a binary sum, so takesnapshot(...,10+5,...) gives a
            // deadline of 15.0; a sum with a non-numeric operand leaves it at -1 with no operator
            // message.
            if (arg3 instanceof Struct) {
                Struct ast = (Struct) arg3;
                if (ast.getName().equals("+") && ast.getArity() == 2) {
                    Term at1 = ast.getArg(0);
                    Term at2 = ast.getArg(1);
                    if (at1.isNumber() && at2.isNumber()) {
                        deadline = ((Number) at1).doubleValue() + ((Number) at2).doubleValue();
                    }
                } else {
                    log(name() + " - Unknown operator in Args - " + arg3);
                }
            } 
            else if (arg3.isNumber()) {
                deadline = ((Number) arg3).doubleValue();
            }
            // A deadline still at -1 here means argument 3 had neither accepted form.
            if (deadline < 0) {
                log(name() + " - error takesnapshot(arg3) - " + arg3);
            }
            // The target place is compared as text with area.name(); argument 5 is read only for
            // the log line.
            Term arg4 = st.getArg(4);
            String where = arg4.toString();
            Term arg5 = st.getArg(5);
            log("Takesnapshot " + arg0 + " " + arg1 + " " + arg2 + " " + arg3 +
                    " " + arg4 + " " + arg5);
            log("             " + itime + " " + stime + " " + nd + " "
                    + deadline + " " + where);
            // Checks run in order: too late, too early, place not yet known, then wrong place. A
            // position fact of this camera's robot sets area.
            if (deadline < time()) {
                log(name() + " - cannot snapshot - it is too late");
            } else if (stime > time()) {
                log(name() + " - cannot snapshot - it is too early");
            } else if (area == null) {
                log(name() + " - cannot snapshot - my place is not known yet");
            } else if (!area.name().equals(where)) {
                log(name() + " - cannot snapshot - I am at " + area.name() + " != " + where);
            } else {
                log("Cyber Takesnapshot - " + name() + " " + where + " at " + time());
                System.out.println("Cyber Takesnapshot - " + name() + " " + where + " at " + time());
                camera.takeImage(area);
                // The current time becomes an atom whose name is the decimal text of time(), and
                // it is paired with the place inside a rawImage term.
                Term time = new Struct(Double.toString(time()));
                Term area_tr = new Struct(where);
                Term image = new Struct("rawImage", time, area_tr);
                // The posted fact repeats the goal's three timing values and adds the capture
                // time, the place and the image term, ending with the period that other handlers
                // strip off.
                Fact f = new FactKnowledge(this, "snapshot(" + itime + "," + stime + "," + nd + "," + time() + "," + where + "," + image.toString() + ").");
                postKnowledge(f);
            }
        }
    }
}
