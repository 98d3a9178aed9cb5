/*
 * Carries a robot's name and area. Logging calls area.logRepLong, so area must be set before the
 * knowledge is logged.
 */
package cf.app.stage.example;

import cf.api.ApplicationKnowledge;
import cf.api.CyberApplication;
import cf.api.devices.Area;

class PositionKnowledge extends ApplicationKnowledge {
    String robot;
    Area area;

    PositionKnowledge(CyberApplication creator) {
        super(creator);
    }

    public String logRepLong() {
        return super.logRepLong() + " Robot: " + robot + ", " + area.logRepLong();
    }
}
