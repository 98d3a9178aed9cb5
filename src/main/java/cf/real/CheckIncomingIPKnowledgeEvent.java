package cf.real;

import cf.common.Engine;
import cf.common.Event;
import cf.common.Param;
import cf.util.Log;

import java.net.DatagramPacket;

/**
 * Handles a hello from another engine: synchronizes the clock, adds or refreshes the neighbour
 * and passes the hello on within MultiHopDiscovery hops.
 */
public class CheckIncomingIPKnowledgeEvent extends Event {
	RealWorld world;
	IPKnowledge h;
	DatagramPacket dp;

	public CheckIncomingIPKnowledgeEvent(double delay, RealWorld world, IPKnowledge h, DatagramPacket dp) {
		super(delay);
		this.world = world;
		this.h = h;
		this.dp = dp;
	}

	@Override
	public void handle() {
		if (h.engineId == world.myEngineId()) {
			return;
		}
		// logical clocks only move forward, to the latest clock heard of
		double ahead = h.creationTime() - Engine.time();
		if (Param.LogicalTimeSync && ahead > Param.MaxTimeError) {
			Engine.fixTime(ahead);
		}
		NeighborList neighbors = world.neighbors();
		NeighborInfo ni = neighbors.find(h.engineId);
		IPList from = new IPList();
		if (h.hop() == 0) {
			from.add(new IPInfo(dp.getAddress(), dp.getPort(), dp.getAddress().getHostAddress()));
		} else {
			// a hello passed on: the originator's addresses on the relay's side of loopback
			for (IPInfo ip : h.ip_list()) {
				if (ip.ip().isLoopbackAddress() == dp.getAddress().isLoopbackAddress()) {
					from.add(ip);
				}
			}
		}
		if (ni == null) {
			h.sameSubnet = h.hop() == 0 && world.sameSubnet(dp.getAddress());
			ni = new NeighborInfo(h.engineId, from, h.sameSubnet());
			neighbors.add(ni);
			Log.stdout.println("new neighbor: " + ni);
			Engine.log.println(1, "new neighbor: " + ni + " hops: " + h.hop());
		} else if (h.hop() == 0) {
			ni.ipList().clear();
			ni.ipList().addAll(from);
		}
		ni.lastSeen = Engine.time();

		if (Param.MultiHopDiscovery == 0 || h.hop() + 2 <= Param.MultiHopDiscovery) {
			if (!h.aware_engineId().containsAll(neighbors)) {
				IPList to = new IPList();
				for (NeighborInfo n : neighbors) {
					if (!h.aware_engineId().contains(n.CyberEngineId())) {
						to.addAll(n.ipList());
					}
				}
				h.aware_engineId().add(world.myEngineId());
				h.aware_engineId().addAll(neighbors);
				h.setHop(h.hop() + 1);
				world.send(h, to);
			}
		}
	}
}
