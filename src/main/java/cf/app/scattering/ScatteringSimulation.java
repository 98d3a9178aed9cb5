/*
 * Runs the scattering world under a simulation engine and supplies the property the engine checks:
 * every scattering robot must have at least one other robot within distance 10. The neighbour
 * count reads each application's live device position across all simulation nodes, unlike the
 * application's own table of posted positions. The main method picks a run mode from the command
 * line and passes the numeric arguments on to it.
 */
package cf.app.scattering;

import cf.api.CyberApplication;
import cf.common.Model;
import cf.sim.SimEngine;
import cf.sim.SimNode;
import cf.sim.SimWorld;
import cf.util.Log;

import java.io.IOException;

class ScatteringSimulation extends SimEngine {
    /**
     * Euclidean distance between the current positions of two applications.
     */
    double distance(ScatteringApp san, ScatteringApp sam) {
        double dx = san.posx() - sam.posx();
        double dy = san.posy() - sam.posy();
        return Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * Compares san with every application on every simulation node and skips san itself by
     * identity. Each application is cast to ScatteringApp, so any other application type found
     * there throws ClassCastException.
     */
    public int countNeighbors(SimWorld world, ScatteringApp san) {
        int c = 0;

        for (Model m : world.allModels()) {
            if (m instanceof SimNode) {
                for (CyberApplication am : m.allApplications()) {
                    ScatteringApp sam = (ScatteringApp) am;
                    if (san != sam && distance(san, sam) < 10)
                        c++;
                }
            }
        }
        return c;
    }

    /**
     * Returns false at the first robot with zero neighbours and true otherwise. In the initial
     * line layout all robots sit within 9 units of each other, so each robot starts with nine
     * neighbours.
     */
    public boolean invariantProperty(SimWorld world) {
        for (Model n : world.allModels()) {
            if (n instanceof SimNode) {
                for (CyberApplication an : n.allApplications()) {
                    ScatteringApp san = (ScatteringApp) an;
                    int lc = countNeighbors(world, san);
                    if (lc == 0) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    public SimWorld createSimWorld() {
        return new ScatteringWorld();
    }

    /**
     * No arguments: Param.Rounds plain rounds. Else the first argument names an approximation
     * method and the rest are its numbers, in its parameter order (Z: 0 invariant, else
     * termination).
     */
    public static void main(String[] args) throws IOException {
        ScatteringSimulation s = new ScatteringSimulation();
        // All arguments after the first are parsed as doubles, so a non-numeric one throws
        // NumberFormatException. Integer parameters are truncated by the casts; for example,
        // blackbox 0.9 100.7 passes 100 rounds.
        String m = args.length > 0 ? args[0] : "";
        double[] a = new double[Math.max(0, args.length - 1)];
        for (int i = 0; i < a.length; i++) a[i] = Double.parseDouble(args[i + 1]);
        // A mode runs only with its exact argument count; any other combination prints the usage
        // text and exits with status 1.
        if (args.length == 0) s.run();
        else if (m.equals("generic") && a.length == 2) s.generic_approx_run(a[0], a[1]);
        else if (m.equals("stopping") && a.length == 3) Log.stdout.println("stopping rule algorithm - p = " + s.stopping_rule_algo(a[0], a[1], (int) a[2]));
        else if (m.equals("optimal") && a.length == 4) s.optimal_approx_run(a[0], a[1], a[2], (int) a[3]);
        else if (m.equals("blackbox") && a.length == 2) s.blackbox_approx_run(a[0], (int) a[1]);
        else if (m.equals("seqtest") && a.length == 5) s.seqtest_approx_run(a[0], a[1], a[2], a[3], (int) a[4]);
        else if (m.equals("qa") && a.length == 7) s.qa_approx_run(a[0], a[1], a[2], (int) a[3], (int) a[4], a[5], (int) a[6]);
        else {
            Log.stderr.println("usage: ScatteringSimulation [generic EPSILON DELTA | stopping EPSILON DELTA Z | optimal EPSILON DELTA C Z"
                    + " | blackbox TH ROUNDS | seqtest ALPHA BETA THETA DELTA Z | qa ALPHA DELTA PVAL MINSIZE MAXSIZE RATE Z]");
            System.exit(1);
        }
    }
}
