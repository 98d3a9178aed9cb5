package cf.app.scattering;

import cf.api.CyberApplication;
import cf.common.Model;
import cf.sim.SimEngine;
import cf.sim.SimNode;
import cf.sim.SimWorld;

import java.io.IOException;

class ScatteringSimulation extends SimEngine {
    double distance(ScatteringApp san, ScatteringApp sam) {
        double dx = san.posx() - sam.posx();
        double dy = san.posy() - sam.posy();
        return Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * Uses live positions of every other application within 10 of san. Every application on a
     * SimNode is cast to ScatteringApp.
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
     * Holds only while every application has at least one other within distance 10. The first
     * isolated one makes it false.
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

    public static void main(String[] args) throws IOException {
        new ScatteringSimulation().run();
    }
}
