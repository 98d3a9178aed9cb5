/*
 * Carries a noise report with the robot's name and an area; logging shows only the robot name.
 */
package cf.app.stage.example;

import cf.api.ApplicationKnowledge;
import cf.api.CyberApplication;
import cf.api.devices.Area;

class NoiseKnowledge extends ApplicationKnowledge {
    String robot;
    Area area;

    NoiseKnowledge(CyberApplication creator) {
        super(creator);
    }

    public String logRepLong() {
        return super.logRepLong() + " Robot: " + robot;
    }
}
