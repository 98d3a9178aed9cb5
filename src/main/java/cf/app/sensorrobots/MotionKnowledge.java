/*
 * Carries a motion report with the robot's name and an area; logging shows only the robot name.
 */
package cf.app.sensorrobots;

import cf.api.ApplicationKnowledge;
import cf.api.CyberApplication;
import cf.api.devices.Area;

class MotionKnowledge extends ApplicationKnowledge {
    String robot;
    Area area;

    MotionKnowledge(CyberApplication creator) {
        super(creator);
    }

    public String logRepLong() {
        return super.logRepLong() + " Robot: " + robot;
    }
}
