package cf.app.stage.example;

import cf.api.ApplicationKnowledge;
import cf.api.CyberApp;
import cf.api.CyberNode;

/**
 * The robot node's application: logs the knowledge that reaches the robot, from its own modules
 * and from the robots within wifi range.
 */
class RobotApp extends CyberApp {

    RobotApp(CyberNode node) {
        super(node);
    }

    public void handleKnowledge(ApplicationKnowledge k) {
        log("knows " + k.logRepLong());
    }
}
