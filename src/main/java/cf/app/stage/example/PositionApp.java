package cf.app.stage.example;

import cf.api.ApplicationKnowledge;
import cf.api.CyberApp;
import cf.api.CyberNode;
import cf.api.devices.Area;
import cf.api.devices.Position;
import cf.api.devices.PositionApplication;

/**
 * Drives robot idx north in its lane until the robot's laser reports that it must stop, and
 * posts the robot's position at the start and whenever it changes.
 */
class PositionApp extends CyberApp implements PositionApplication {
    Position position;
    int idx;
    double distance = 20;

    PositionApp(CyberNode node, int idx, Position position) {
        super(node);
        this.idx = idx;
        this.position = position;
        position.addApplication(this);
    }

    public void initialize() {
        postPosition();
        position.move(position.posx(), position.posy() + distance);
    }

    public void handlePositionUpdate() {
        postPosition();
    }

    public void handleKnowledge(ApplicationKnowledge k) {
        if (k instanceof LaserKnowledge) {
            LaserKnowledge lk = (LaserKnowledge) k;
            if (lk.stop && lk.robot.equals(position.parentname())) {
                position.stop();
            }
        }
    }

    void postPosition() {
        PositionKnowledge pk = new PositionKnowledge(this);
        pk.robot = position.parentname();
        pk.area = new Area("lane" + idx, position.posx(), position.posy());
        postKnowledge(pk);
    }
}
