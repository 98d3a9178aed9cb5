/*
 * Runs one robot's scattering behaviour in the plane: it keeps a table of peers' last reported
 * positions and, on each timed event, takes a small random step when too many peers are near.
 * Positions go out through postPosition, which wraps the device position in a PositionKnowledge.
 * They come back in through handleKnowledge and handlePosition, which fill or update the parallel
 * arrays. initialize posts the first position and the first event, and every handleEvent posts the
 * next one, so the step loop keeps going. handlePositionUpdate re-posts the position so peers see
 * each move.
 */
package cf.app.mason.scattering2d;

import cf.api.ApplicationKnowledge;
import cf.api.CyberApp;
import cf.api.CyberNode;
import cf.api.devices.Position2D;
import cf.api.devices.PositionApplication;
import cf.util.Dist;

import java.util.Objects;

/*********************************************************
 * Simple scattering application
 *
 *    Checks for knowledge of closeby nodes.
 *    Moves on a 2D mobility system.
 * 
 **********************************************************/
class ScatteringApp2D extends CyberApp 
             implements PositionApplication {
     // position
   Position2D pos;
   // known nodes
   int numnodes = 0;
   /**
    * Parallel arrays indexed 0..numnodes-1: node[i] names a peer, and posx[i] and posy[i] hold its
    * last reported coordinates. Capacity is 100 peers.
    */
   String[] node = new String[100];
   double[] posx = new double[100];
   double[] posy = new double[100];
   
   // new scatter application on the given node and position device
   ScatteringApp2D(CyberNode node, Position2D pos) {
       super(node);
       this.pos = pos;
       pos.addApplication(this);
    }
   
   // get posx/y.  Can be overridden.
   public double posx() { return pos.posx(); }
   public double posy() { return pos.posy(); }
   public void move(double x, double y) { pos.move(x, y); }
   
   /* Check is known node. */
   public boolean known(String r) {
        // Scans only the filled slots, so the null entries past numnodes are never touched; with
        // numnodes at 0 the answer is false.
        for (int i = 0; i < numnodes; i++) {
            if (node[i].equals(r)) return true;
        }
        return false;
    }
   
   // Create string representation of application.
   public String logRepLong() {
       return super.logRepLong() + " Position: (" + posx() + "," 
                       + posy() + ")" + " KnownNodes: " +
                       numnodes + " Neighbors: " + countNeighbors();
   }
   
   
   /* Get closes neighbors. */
   double distance(int i) {
       // Distance from this node's live position to peer i's stored one; for example, own
       // (250,250) and stored (253,254) give dx=-3, dy=-4 and a distance of 5.
       double dx = posx()-posx[i];
       double dy = posy()-posy[i];
       return Math.sqrt(dx*dx+dy*dy);
   }
    int countNeighbors() {
       int c = 0;
       for (int i = 0; i < numnodes; i++) {
            // Strictly closer than 100 counts, so a peer at exactly 100 does not; this uses where
            // peers last posted, not where they are now.
            if (distance(i) < 100.0) {
                c++;
            }
        }
       return c;
   }
   
   // initialization
    public void initialize() {
        super.initialize();
        log("initialization");
        // Peers receive this node's start position before its first event runs.
        postPosition();
        postEvent(0.0);
    }
   
   // handle event
    public void handleEvent() {
        // Each offset is drawn uniformly from -1 to 1 on its own, so one step moves at most about
        // 1.41 units.
        double dx = Dist.dist.sampleUniform(-1.0, 1.0);
        double dy = Dist.dist.sampleUniform(-1.0, 1.0);
        int closeneighbors = countNeighbors();
        log("close neighbors: " + closeneighbors);
        // The node moves only when crowded, with three or more known peers within 100; with fewer
        // it stays put.
        if (closeneighbors >= 3) {
            move(posx() + dx, posy() + dy);
         }
        // Schedules the next event so the step repeats; the first event was posted with 0.0 from
        // initialize.
        postEvent(1.0);
    }
   
    /******  POSITION ********/
    
   // Handle position update.
   public void handlePositionUpdate() {
       log("new position: (" + posx() + "," + posy() + ")");
       // Re-posting after every update keeps peers' tables current with this node's moves.
       postPosition();
   }
   
   // post position
   void postPosition() {
       log("posting position: (" 
                + posx() + "," + posy() + ")");
       PositionKnowledge kposition = new PositionKnowledge(this);
       kposition.posx = posx(); kposition.posy = posy();
       postKnowledge(kposition);
   }
   
   public void handleKnowledge(ApplicationKnowledge knew) {
       if (knew instanceof PositionKnowledge) {
            handlePosition((PositionKnowledge) knew);
       }           
   }
   
   void handlePosition(PositionKnowledge knew) {
       log("handling position: (" + knew.posx + "," + knew.posy + ")" +
                " from " + knew.creator());
       String n = knew.creator();
       // Objects.equals tolerates a null creator; knowledge this app posted itself is dropped so
       // it never lists itself as a peer.
       if (!Objects.equals(n, name())) {
          if (!known(n)) {
              log("position for new node");
              // Appends at the next free slot; numnodes is raised only after all three arrays hold
              // the new entry.
              node[numnodes] = knew.creator();
              posx[numnodes] = knew.posx;
              posy[numnodes] = knew.posy;
              numnodes++;
          } else {
              // New names are added only when known() is false, so each name holds exactly one
              // slot and this loop updates exactly one entry.
              for (int i = 0; i < numnodes; i++)
                  if (knew.creator().equals(node[i])) {
                      log("position for known node");
                      posx[i] = knew.posx;
                      posy[i] = knew.posy;
                  }
          }
       }
   }
}
