/*
 * Judges a 2D scattering run by checking that no robot is isolated. invariantProperty walks every
 * application on every node and asks countNeighbors how many other apps lie within 10 units. That
 * count uses the apps' live device positions, not their knowledge tables. createSimWorld supplies
 * the ScatteringWorld2D, and main hands this engine to SimWorldMason.run.
 */
package cf.app.mason.scattering2d;

import cf.api.CyberApplication;
import cf.common.Node;
import cf.sim.SimEngine;
import cf.sim.SimWorld;
import cf.sim.mason.SimWorldMason;

import java.io.IOException;

/*********************************************************
 * Simple scattering simulation engine.
 *
 *    The class defines the property states for a scatter
 * simulation.
 *
 **********************************************************/
class ScatteringSimulation2D  extends SimEngine {
   /* Get closes neighbors. */
   double distance(ScatteringApp2D san, ScatteringApp2D sam) {
       double dx = san.posx()-sam.posx();
       double dy = san.posy()-sam.posy();
       return Math.sqrt(dx*dx+dy*dy);
   }
   
    /**
     * Assumes each application on each node is a ScatteringApp2D, since any other type makes the
     * cast throw. Counts apps strictly under 10 units away; two apps both at (250,250) are at
     * distance 0 and count.
     */
    public int countNeighbors(SimWorld world, ScatteringApp2D san) {
       int c = 0;
       for (Node m : world.allNodes()) {
            for (CyberApplication am : m.allApplications()) {
                    ScatteringApp2D sam = (ScatteringApp2D) am;
                    // The reference comparison skips the app itself, so an app alone in the world
                    // counts 0.
                    if (san != sam) {
                        if (distance(san, sam) < 10.0) {
                            c++;
                        }
                    }
            }
        }
       return c;
   }

    // invariant property vilation
    public boolean invariantProperty(SimWorld world) {
        for (Node n : world.allNodes()) {
            for (CyberApplication an : n.allApplications()) { 
                ScatteringApp2D san = (ScatteringApp2D) an;
                int numn = countNeighbors(world,san);
                // One app with no other app within 10 makes the whole property false, and the scan
                // stops at that app.
                if (numn == 0) return false;
            }
        }
        return true;
    }
    
    @Override
    public SimWorldMason createSimWorld() {
        return new ScatteringWorld2D();
    }

    // headless; the argument "gui" opens the MASON console
    public static void main(String[] args) throws IOException {
        SimWorldMason.run(new ScatteringSimulation2D(), args, 100);
    }
}
