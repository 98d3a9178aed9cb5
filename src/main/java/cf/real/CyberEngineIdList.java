package cf.real;

import java.util.HashSet;
import java.util.Iterator;

/**
 * An extension of java.util.HashSet that is used to store unique CyberEngineIds
 *
 */
public class CyberEngineIdList extends HashSet<Long> {
    boolean containsAll(NeighborList nl) {
        //
        // does this CyberEngineId contain all the Ids from nl?
        //
        Iterator<NeighborInfo> ni_iter = nl.iterator();
        while (ni_iter.hasNext()) {
            NeighborInfo ni = ni_iter.next();
            if (!this.contains(ni.CyberEngineId())) {
                return false;
            }
        }
        return true;
    }

    void addAll(NeighborList nl) {
        //
        // add all CyberEngineIds from nl to this
        //
        Iterator<NeighborInfo> ni_iter = nl.iterator();
        while (ni_iter.hasNext()) {
            NeighborInfo ni = ni_iter.next();
            add(ni.CyberEngineId());
        }
    }
}
