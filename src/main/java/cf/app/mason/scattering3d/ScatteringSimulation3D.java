/*
 * Judges a 3D scattering run by checking that no robot is isolated. invariantProperty visits the
 * applications on SimNode nodes and asks countNeighbors how many other apps lie within 10 units.
 * That count uses live device positions in three dimensions, not knowledge tables. createSimWorld
 * supplies the ScatteringWorld3D, and main passes this engine to SimWorldMason.run.
 */
package cf.app.mason.scattering3d;

import cf.api.CyberApplication;
import cf.common.Node;
import cf.sim.SimEngine;
import cf.sim.SimNode;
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
class ScatteringSimulation3D  extends SimEngine {
   /* Get closes neighbors. */
   double distance(ScatteringApp3D san, ScatteringApp3D sam) {
       double dx = san.posx()-sam.posx();
       double dy = san.posy()-sam.posy();
       double dz = san.posz()-sam.posz();
       return Math.sqrt(dx*dx+dy*dy+dz*dz);
   }
   
    /**
     * Assumes every application on every node is a ScatteringApp3D, since any other type makes the
     * cast throw. Counts apps strictly under 10 units away; apps sharing (50,50,50) are at
     * distance 0 and count.
     */
    public int countNeighbors(SimWorld world, ScatteringApp3D san) {
       int c = 0;
       for (Node m : world.allNodes()) {
            for (CyberApplication am : m.allApplications()) {
                    ScatteringApp3D sam = (ScatteringApp3D) am;
                    // The reference comparison leaves the app itself out, so a lone app counts 0.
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
            // Only apps on SimNode instances are tested here, while countNeighbors still counts
            // apps on every node.
            if ( n instanceof SimNode) {
                for (CyberApplication an : n.allApplications()) { 
                    ScatteringApp3D san = (ScatteringApp3D) an;
                    int numn = countNeighbors(world,san);
                    // The first tested app with no other app within 10 makes the property false
                    // and ends the scan.
                    if (numn == 0) return false;
                }
            }
        }
        return true;
    }
    
    @Override
    public SimWorldMason createSimWorld() {
        return new ScatteringWorld3D();
    }

    // headless; the argument "gui" opens the MASON console
    public static void main(String[] args) throws IOException {
        SimWorldMason.run(new ScatteringSimulation3D(), args, 100);
    }
}
