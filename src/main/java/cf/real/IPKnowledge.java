/*
 * Carries a node's addresses as knowledge, along with a hop count, a same-subnet flag and a set of
 * engine ids; KnowledgeReceiver deserializes it from UDP packets and queues it for checking.
 */
package cf.real;

import cf.api.ApplicationKnowledge;

/**
 * ContraNode IPKnowledge item.
 *
 */
public class IPKnowledge extends ApplicationKnowledge {
	
	private static final long serialVersionUID = 1L;

	
	/**
	 * A hash set keeps each address-and-port pair once, since IPInfo equality ignores the
	 * hostname.
	 */
	IPList ip_list = new IPList();
	int hop;
	// true if the creator node is on the same subnet
	boolean sameSubnet;
	
	IPList ip_list() {
		return ip_list;
	}
	
	IPKnowledge(String creator, double creationTime, double expirationTime) {
		super(creator, creationTime, expirationTime);
	}

	int hop() {
		return hop;
	}
	void setHop(int n) {
		hop = n;
	}
	
	boolean sameSubnet() {
		return sameSubnet;
	}
	
	/**
	 * Held in a HashSet, so each engine id is stored once.
	 */
	CyberEngineIdList aware_engineId = new CyberEngineIdList();
	CyberEngineIdList aware_engineId() {
		return aware_engineId;
	}
	
	@Override
	public String toString() {
		return ip_list.toString()
				+ " engine id: " + engineId
				+ " local subnet: " + sameSubnet
				+ " hops: " + hop;
	}
}
