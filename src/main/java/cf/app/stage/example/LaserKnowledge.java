/*
 * Carries a laser report: whether the robot should stop or avoid, and which way to turn. setLeft
 * and setRight keep the two direction flags mutually exclusive, and logging leaves them out.
 */
package cf.app.stage.example;

import cf.api.ApplicationKnowledge;
import cf.api.CyberApplication;

class LaserKnowledge extends ApplicationKnowledge {
    String robot;
    boolean stop;
    boolean avoid;
    boolean left;
    boolean right;

    LaserKnowledge(CyberApplication creator) {
        super(creator);
    }

    public String logRepLong() {
        return super.logRepLong() + " Robot: " + robot + " stop[" + stop + "] , avoid[" + avoid + "] ";
    }

    public void setLeft() {
        left = true;
        right = false;
    }

    public void setRight() {
        left = false;
        right = true;
    }
}
