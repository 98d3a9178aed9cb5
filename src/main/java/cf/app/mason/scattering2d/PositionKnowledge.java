/*
 * Carries one node's 2D position as knowledge that a scattering app posts to its peers; both
 * coordinates start as NaN until the poster sets them, and the long log form appends them as
 * (x,y).
 */
package cf.app.mason.scattering2d;

import cf.api.ApplicationKnowledge;
import cf.api.CyberApplication;

/* 
*    Application knowledge about position
*/
class PositionKnowledge extends ApplicationKnowledge { 
   // position
    double posx,posy;
   
    PositionKnowledge(CyberApplication creator) {
        super(creator);
        posx = Double.NaN;
        posy = Double.NaN;
    }
   
   // Create string representation of knowledge.
   public String logRepLong() {
       return super.logRepLong() + " Position: (" + posx + "," 
                   + posy + ")";
   }
}
