/*
 * Carries a robot's image with the robot's name and an area. It counts as subsumed by any
 * knowledge created at the same time, and logging needs image to be set.
 */
package cf.app.stage.example;

import cf.api.ApplicationKnowledge;
import cf.api.CyberApplication;
import cf.api.devices.Area;
import cf.api.devices.Image;

class ImageKnowledge extends ApplicationKnowledge {
    String robot;
    Area area;
    Image image;

    ImageKnowledge(CyberApplication creator) {
        super(creator);
    }

    public boolean subsumed(ApplicationKnowledge k) {
        return k.creationTime() == creationTime();
    }

    public String logRepLong() {
        return super.logRepLong() + " Robot: " + robot + " Image: " + image.logRepLong();
    }
}
