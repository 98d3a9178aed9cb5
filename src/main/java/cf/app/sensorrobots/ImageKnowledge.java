/*
 * Carries an image that a robot took, with the robot's name and an area. It never replaces earlier
 * knowledge, and logging needs image to be set, or it throws NullPointerException.
 */
package cf.app.sensorrobots;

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

    public boolean replaces(ApplicationKnowledge k) {
        return false;
    }

    public String logRepLong() {
        return super.logRepLong() + " Robot: " + robot + " Image: " + image.logRepLong();
    }
}
