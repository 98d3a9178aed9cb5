/*
 * Reacts to PositionKnowledge about the camera's own robot by photographing the reported area and
 * posting an ImageKnowledge that holds the robot, the area and the image.
 */
package cf.app.stage.example;

import cf.api.ApplicationKnowledge;
import cf.api.CyberApp;
import cf.api.CyberNode;
import cf.api.devices.Camera;
import cf.api.devices.CameraApplication;

/**
 * Takes a picture wherever its robot is reported to be and posts it.
 */
class CameraApp extends CyberApp implements CameraApplication {
    Camera camera;

    CameraApp(CyberNode node, Camera camera) {
        super(node);
        this.camera = camera;
        camera.addApplication(this);
    }

    public void handleKnowledge(ApplicationKnowledge k) {
        // Positions of other robots are ignored; the robot is matched by the camera's parent name.
        if (k instanceof PositionKnowledge && ((PositionKnowledge) k).robot.equals(camera.parentname())) {
            ImageKnowledge ik = new ImageKnowledge(this);
            ik.robot = camera.parentname();
            ik.area = ((PositionKnowledge) k).area;
            ik.image = camera.takeImage(ik.area);
            postKnowledge(ik);
        }
    }
}
