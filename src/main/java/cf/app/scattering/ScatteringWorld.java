/*
 * Builds a world of ten robots, each with a position device placed at (i, 0) and a scattering
 * application, so neighbouring robots start one unit apart. Every pair of robots then gets a
 * persistent symmetric link, 45 in all, and each link is reported as up.
 */
package cf.app.scattering;

import cf.sim.SimNode;
import cf.sim.SimWorld;
import cf.sim.basic.devices.SimPosition;
import cf.sim.dtn.LinkType;
import cf.sim.dtn.SimLink;

/**
 * This class implements a simulation world for testing nodes based modules that
 * implements the distributed scattering behaviour.
 */
public class ScatteringWorld extends SimWorld {
    public ScatteringWorld() {
        int n = 10;

        SimNode[] robot = new SimNode[n];
        SimPosition[] pos = new SimPosition[n];

        for (int i = 0; i < n; i++) {
            robot[i] = new SimNode(this, "RobotNode" + i);
            pos[i] = new SimPosition(this, robot[i], "PosDev" + i);
            pos[i].setPos(i, 0);
            new ScatteringApp(robot[i], pos[i]);
        }

        for (int i = 0; i < n; i++) {
            for (int j = i + 1; j < n; j++) {
                SimLink l = addSymmetricLink(robot[i], robot[j], LinkType.Persistent);
                handleLinkChange(true, l);
            }
        }
    }
}
