/*
 * Carries a robot's power state, its stored and dissipated amounts, and logging prints both along
 * with the robot's name.
 */
package cf.app.stage.example;

import cf.api.ApplicationKnowledge;
import cf.api.CyberApplication;

class PowerKnowledge extends ApplicationKnowledge {
    String robot;
    double stored;
    double dissipated;

    PowerKnowledge(CyberApplication creator) {
        super(creator);
    }

    public String logRepLong() {
        return super.logRepLong() + " Robot: " + robot + " " + "Stored: " + stored + ", " + "Dissipated: "
                + dissipated;
    }
}
