/*
 * A named list type for the NeatoNode objects of a graph.
 */
package cf.app.tsp.neatograph;

import java.util.ArrayList;

public class NeatoNodeList extends ArrayList<NeatoNode> {
	private static final long serialVersionUID = 1L;
}
