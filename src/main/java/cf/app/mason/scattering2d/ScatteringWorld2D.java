/*
 * Builds the 2D world for the scattering run. It creates NUM_ROBOTS nodes, each with its own MASON
 * position device placed at (250,250) and a ScatteringApp2D bound to both. The three arrays keep
 * robot i's node, device and app at index i. Once all nodes exist, every pair is joined by a
 * symmetric discovered link that starts up, giving each node a direct link to every other.
 */
package cf.app.mason.scattering2d;

import cf.sim.SimNode;
import cf.sim.dtn.LinkType;
import cf.sim.dtn.SimLink;
import cf.sim.mason.SimPosition2DMason;
import cf.sim.mason.SimWorld2DMason;
import cf.sim.mason.devices.SimPosition2D;

/*
*
*   Simple scattering experiment.
*
*/
public class ScatteringWorld2D extends  SimWorld2DMason {
    public static final int NUM_ROBOTS = 10;

    SimNode[] robot = new SimNode[NUM_ROBOTS];
    SimPosition2D[] pos = new SimPosition2D[NUM_ROBOTS];
    ScatteringApp2D[] app = new ScatteringApp2D[NUM_ROBOTS];
         
    /* Start simulating device.
    */
    public ScatteringWorld2D() {
        for (int i = 0; i < NUM_ROBOTS; i++) {
            robot[i] = new SimNode(this,"RobotNode" + i);
            pos[i] = new SimPosition2DMason(this,robot[i],"PosDev"+i);
            // All robots start on the same point, so at the start every pair is at distance 0 and
            // no robot is isolated.
            pos[i].setPos(250.0, 250.0);
            app[i] = new ScatteringApp2D(robot[i],pos[i]);
        }
        // default link configuration
        double cost = 1.0;
        double latency = 0.0;
        double bandwidth = 100000.0;
        double errorRate = 0.0;
        // complete connectivity
        for (int i = 0; i < NUM_ROBOTS; i++)
            for (int j = i+1; j < NUM_ROBOTS; j++) {
                    // Starting j at i+1 links each unordered pair once; with 10 robots that is
                    // 10*9/2 = 45 links, each in both directions.
                    SimLink l = addSymmetricLink(robot[i],robot[j],
                            LinkType.Discovered,
                                cost,latency,bandwidth,
                                    errorRate);
                    // initialize to up
                    l.initLinkState(true);
            }
        }
}
