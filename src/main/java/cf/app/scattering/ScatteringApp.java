/*
 * Runs a scattering behaviour for one robot. It posts its own position as knowledge and records
 * the latest position that each other node posts. On each timed event it takes a random step of up
 * to one unit per axis, but only when three or more recorded nodes lie closer than 10. The
 * position-update callback posts the new position again, so other nodes' tables follow the move.
 */
package cf.app.scattering;

import java.util.Objects;

import cf.api.ApplicationKnowledge;
import cf.api.CyberApp;
import cf.api.CyberNode;
import cf.api.devices.Position;
import cf.api.devices.PositionApplication;
import cf.util.Dist;

class ScatteringApp extends CyberApp implements PositionApplication {
    Position pos;

    /**
     * Parallel tables indexed together: entry i holds a node name and that node's last posted
     * coordinates. Only the first numnodes entries are valid, and the tables have room for 100.
     */
    int numnodes = 0;
    String[] node = new String[100];
    double[] posx = new double[100];
    double[] posy = new double[100];

    ScatteringApp(CyberNode node, Position pos) {
        super(node);
        this.pos = pos;
        // Registers as an application on the position device.
        pos.addApplication(this);
    }

    public double posx() {
        return pos.posx();
    }

    public double posy() {
        return pos.posy();
    }

    public void move(double x, double y) {
        pos.move(x, y);
    }

    /**
     * Linear search by name over the valid entries; handlePosition uses it to keep each creator in
     * the tables at most once.
     */
    public boolean known(String r) {
        for (int i = 0; i < numnodes; i++) {
            if (node[i].equals(r))
                return true;
        }
        return false;
    }

    public String logRepLong() {
        return super.logRepLong() + " Position: " + "(" + posx() + "," + posy() + ")" + " KnownNodes: " + numnodes
                + " Neighbors: " + countNeighbors();
    }

    /**
     * Euclidean distance from this node's live position to recorded entry i; for example, here at
     * (3,0) and the entry at (0,4) give 5.
     */
    double distance(int i) {
        double dx = posx() - posx[i];
        double dy = posy() - posy[i];
        return Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * Counts recorded nodes strictly closer than 10, using their last posted positions rather than
     * their live ones.
     */
    int countNeighbors() {
        int c = 0;
        for (int i = 0; i < numnodes; i++) {
            if (distance(i) < 10)
                c++;
        }
        return c;

    }

    public void initialize() {
        super.initialize();
        log("initialization");

        postPosition();

        // Starts the chain of handleEvent calls; each handleEvent posts the next one.
        postEvent(0);
    }

    public void handleEvent() {
        // The step is sampled before the decision, so each event draws two numbers whether or not
        // the node moves.
        double dx = Dist.dist.sampleUniform(-1.0, 1.0);
        double dy = Dist.dist.sampleUniform(-1.0, 1.0);

        int closeneighbors = countNeighbors();

        log("close neighbors: " + closeneighbors);

        if (closeneighbors >= 3) {
            move(posx() + dx, posy() + dy);
        }

        // Posts the next event 10 time units ahead until time reaches 1000; after that the node
        // stops acting on its own.
        if (time() < 1000)
            postEvent(10);
    }

    public void handlePositionUpdate() {
        log("new position: " + "(" + posx() + "," + posy() + ")");
        postPosition();
    }

    void postPosition() {
        log("posting position: " + "(" + posx() + "," + posy() + ")");
        PositionKnowledge kposition = new PositionKnowledge(this);
        kposition.posx = posx();
        kposition.posy = posy();
        postKnowledge(kposition);
    }

    public void handleKnowledge(ApplicationKnowledge knew) {
        if (knew instanceof PositionKnowledge)
            handlePosition((PositionKnowledge) knew);
    }

    void handlePosition(PositionKnowledge knew) {
        log("handling position: " + "(" + knew.posx + "," + knew.posy + ")" + " from " + knew.creator());
        String n = knew.creator();

        // ignore positions posted by this node itself
        if (!Objects.equals(n, name())) {
            // A new creator is appended at index numnodes, and a known creator has its entry
            // overwritten, so each creator keeps exactly one entry holding its latest position.
            if (!known(n)) {
                log("position for new node");
                node[numnodes] = knew.creator();
                posx[numnodes] = knew.posx;
                posy[numnodes] = knew.posy;
                numnodes++;
            } else {
                for (int i = 0; i < numnodes; i++) {
                    if (knew.creator().equals(node[i])) {
                        log("position for known node");
                        posx[i] = knew.posx;
                        posy[i] = knew.posy;
                    }
                }
            }
        }
    }
}
