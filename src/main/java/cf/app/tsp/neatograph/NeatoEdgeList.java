/*
 * A named list type for the NeatoEdge objects of a graph.
 */
package cf.app.tsp.neatograph;

import java.util.ArrayList;

public class NeatoEdgeList extends ArrayList<NeatoEdge> {
	private static final long serialVersionUID = 1L;
}
