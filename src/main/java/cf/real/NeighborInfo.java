package cf.real;

/**
 * for storing neighbor IP addresses, Engine Ids, etc.
 *
 */
public class NeighborInfo {
	NeighborInfo(
			long id, 
			IPList ipList, 
			boolean sameSubnet
			) {
		this.CyberEngineId = id;
		this.ipList.addAll(ipList);
		this.sameSubnet = sameSubnet;
	}
	

	// fields for NeighborInfo records:

	long CyberEngineId;

	long CyberEngineId() {
		return CyberEngineId;
	}

	IPList ipList = new IPList();

	IPList ipList() {
		return ipList;
	}

	boolean sameSubnet;

	// engine time of the last hello heard from this neighbour
	double lastSeen;

	boolean sameSubnet() {
		return sameSubnet;
	}

	@Override
	public boolean equals(Object o) {
		if ((o == null) || (getClass() != o.getClass()))
			return false;
		NeighborInfo other = (NeighborInfo)o;
		return CyberEngineId == other.CyberEngineId();
	}

	@Override
	public int hashCode() {
		return 31 * (int)CyberEngineId;
	}

	@Override
	public String toString() {
		return "engine id: " + CyberEngineId
				+ " ip: " + ipList.toString()
				+ " local subnet: " + sameSubnet;
	}

}
