/*
 * Turns each laser scan into a LaserKnowledge post when something lies close. A reading under 1.0
 * in the front sector marks an obstruction, and a reading under 0.5 anywhere marks stop. The turn
 * goes toward the side whose closest reading is farther away. Flags and minima are recomputed for
 * every scan.
 */
package cf.app.stage.example;

import cf.api.CyberApp;
import cf.api.CyberNode;
import cf.api.devices.Laser;
import cf.api.devices.LaserApplication;
import cf.api.devices.LaserSample;

class LaserApp extends CyberApp implements LaserApplication {
    Laser laser;
    double minfrontdistance = 1.0;
    double stopdist = 0.5;
    boolean obstruction = false;
    boolean stop = false;
    /**
     * These minima are reset per update, so they hold the smallest range of the latest scan.
     */
    double minleft = Double.POSITIVE_INFINITY, minright = Double.POSITIVE_INFINITY;

    public LaserApp(CyberNode node, Laser laser) {
        super(node);
        this.laser = laser;
        laser.addApplication(this);
    }

    public void handleLaserUpdate() {
        LaserSample[] ls = laser.getSamples();
        // A null scan leaves the previous flags and minima unchanged; an empty scan clears them
        // and posts nothing.
        if (ls == null)
            return;
        int sample_count = ls.length;
        obstruction = false;
        stop = false;
        minleft = minright = Double.POSITIVE_INFINITY;

        for (int i = 0; i < sample_count; i++) {
            // The front sector is the indices strictly between n/5*2 and n - n/5*2, using integer
            // division; for 180 samples that is indices 73 to 107.
            if (i > sample_count / 5 * 2 && i < sample_count - sample_count / 5 * 2
                    && ls[i].getRange() < minfrontdistance) {
                obstruction = true;
            }
            if (ls[i].getRange() < stopdist) {
                stop = true;
            }
            // Indices above n/2 count as left and the rest as right; with 180 samples, index 91
            // and above are left.
            if (i > sample_count / 2) {
                minleft = Math.min(minleft, ls[i].getRange());
            } else {
                minright = Math.min(minright, ls[i].getRange());
            }
        }

        if (obstruction || stop) {
            LaserKnowledge lk = new LaserKnowledge(this);
            lk.stop = stop;
            lk.avoid = obstruction;
            lk.robot = laser.parentname();
            // Turns left when the right side is nearer; a tie turns right.
            if (minright < minleft)
                lk.setLeft();
            else
                lk.setRight();
            postKnowledge(lk);
            System.out.println("Post Laser Knowledge");
        }
    }

}
