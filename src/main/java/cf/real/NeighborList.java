package cf.real;

import java.util.LinkedList;

/**
 * The neighbours of this engine, one NeighborInfo per engine id.
 */
public class NeighborList extends LinkedList<NeighborInfo> {
	public NeighborInfo find(long engineId) {
		for (NeighborInfo ni : this) {
			if (ni.CyberEngineId() == engineId) {
				return ni;
			}
		}
		return null;
	}
}
