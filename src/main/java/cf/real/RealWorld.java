/*
 * Connects this engine's nodes to other engines over UDP. The constructor opens the sending
 * socket, records each local interface address with that socket's port and collects the broadcast
 * targets. start then runs the receivers and schedules two self-repeating events. One is a hello
 * that drops stale neighbours and announces this engine. The other is a dissemination round that
 * sends each neighbour serialized knowledge bases, split to fit a datagram. The neighbour list is
 * shared with the incoming hello handler, which fills it and refreshes it.
 */
package cf.real;

import cf.api.ApplicationKnowledge;
import cf.common.Engine;
import cf.common.Event;
import cf.common.KnowledgeBase;
import cf.common.KnowledgeManager;
import cf.common.Param;
import cf.common.World;
import cf.util.Dist;
import cf.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.UncheckedIOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;

/**
 * A world of real nodes on this engine. All sending goes through one local socket on the first
 * free port in LocalPortMin..LocalPortMax; with EnableBroadcast a second socket receives on
 * SharedPort.
 */
public abstract class RealWorld extends World {
	// the largest UDP payload; it fits the KnowledgeReceiver's buffer
	static final int MAX_DATAGRAM = 65507;

	private final DatagramSocket socket;
	private final LinkedList<KnowledgeReceiver> receivers = new LinkedList<KnowledgeReceiver>();
	private final LinkedList<InetAddress> broadcast = new LinkedList<InetAddress>();
	private final IPList myIP = new IPList();
	private final NeighborList neighbors = new NeighborList();

	public RealWorld() {
		socket = openLocalSocket();
		try {
			String host = InetAddress.getLocalHost().getHostName();
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InterfaceAddress ia : ni.getInterfaceAddresses()) {
					// Every interface address, loopback included, is recorded with the one local
					// port, so a hello lists every way to reach this engine.
					myIP.add(new IPInfo(ia.getAddress(), socket.getLocalPort(), host, ia.getNetworkPrefixLength()));
					// With unrestricted broadcast, the per-interface broadcast addresses are
					// skipped in favour of the single limited broadcast address added below.
					if (ia.getBroadcast() != null && !Param.EnableUnrestrictedBroadcast) {
						broadcast.add(ia.getBroadcast());
					}
				}
			}
			if (Param.EnableUnrestrictedBroadcast) {
				broadcast.add(InetAddress.getByName("255.255.255.255"));
			}
			receivers.add(new KnowledgeReceiver(socket, this));
			if (Param.EnableBroadcast) {
				socket.setBroadcast(true);
				// The socket is created unbound so that address reuse can be set before binding,
				// which lets several engines on one host share SharedPort.
				DatagramSocket shared = new DatagramSocket(null);
				shared.setReuseAddress(true);
				shared.bind(new InetSocketAddress(Param.SharedPort));
				receivers.add(new KnowledgeReceiver(shared, this));
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		Log.stdout.println("local socket on port " + socket.getLocalPort());
	}

	private static DatagramSocket openLocalSocket() {
		// Ports are tried in ascending order and the first that binds wins, so a second engine on
		// the same host gets the next port.
		for (int port = Param.LocalPortMin; port <= Param.LocalPortMax; port++) {
			try {
				return new DatagramSocket(port);
			} catch (SocketException e) {
				// taken by another engine: try the next port
			}
		}
		throw new IllegalStateException("no free port in " + Param.LocalPortMin + ".." + Param.LocalPortMax);
	}

	public int numTerminated() {
		return Engine.numTerminated();
	}

	/**
	 * The addresses of this host, each with the local socket's port.
	 */
	public IPList myIP() {
		return myIP;
	}

	public NeighborList neighbors() {
		return neighbors;
	}

	/**
	 * Starts the receivers, the periodic hello and the knowledge dissemination.
	 */
	public void start() {
		for (KnowledgeReceiver r : receivers) {
			r.start();
		}
		Engine.add(new HelloEvent(0));
		Engine.add(new DisseminationEvent(Param.KnowledgeDisseminationIntervalMin));
	}

	@Override
	public void close() {
		for (KnowledgeReceiver r : receivers) {
			r.halt();
		}
	}

	/**
	 * True if a is on the subnet of one of this host's addresses.
	 */
	boolean sameSubnet(InetAddress a) {
		byte[] b = a.getAddress();
		for (IPInfo mine : myIP) {
			byte[] m = mine.ip().getAddress();
			int bits = mine.prefixLength();
			// Addresses of different lengths, such as IPv4 against IPv6, never match.
			boolean same = m.length == b.length;
			for (int i = 0; same && i < bits; i++) {
				same = ((m[i / 8] ^ b[i / 8]) & (0x80 >> (i % 8))) == 0;
			}
			if (same) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Drops the neighbours not heard from for NeighborExpirationTime.
	 */
	void expireNeighbors() {
		Iterator<NeighborInfo> it = neighbors.iterator();
		while (it.hasNext()) {
			NeighborInfo ni = it.next();
			// lastSeen is set by the incoming hello handler, so a neighbour stays listed while its
			// hellos keep arriving within NeighborExpirationTime.
			if (Engine.time() - ni.lastSeen > Param.NeighborExpirationTime) {
				it.remove();
				Log.stdout.println("neighbor expired: " + ni);
				Engine.log.println(1, "neighbor expired: " + ni);
			}
		}
	}

	/**
	 * Sends this engine's IPKnowledge to the broadcast address(es) on SharedPort and to each
	 * user-defined neighbour on every port of LocalPortMin..LocalPortMax.
	 */
	void sendHello() {
		long id = myEngineId();
		// The hello expires after NeighborExpirationTime, the same span after which a silent
		// neighbour is dropped.
		IPKnowledge h = new IPKnowledge(String.valueOf(id), Engine.time(), Engine.time() + Param.NeighborExpirationTime);
		h.engineId = id;
		h.ip_list().addAll(myIP);
		// The sender counts itself aware, so a relay does not pass the hello back to it.
		h.aware_engineId().add(id);
		IPList to = new IPList();
		if (Param.EnableBroadcast) {
			for (InetAddress b : broadcast) {
				to.add(new IPInfo(b, Param.SharedPort, ""));
			}
		}
		for (String n : Param.UserDefinedNeighbors) {
			if (n == null || n.trim().isEmpty()) {
				continue;
			}
			try {
				InetAddress a = InetAddress.getByName(n.trim());
				// A neighbour's port is unknown, so every port an engine could bind is tried,
				// except this engine's own address and port.
				for (int port = Param.LocalPortMin; port <= Param.LocalPortMax; port++) {
					if (!myIP.contains(a, port)) {
						to.add(new IPInfo(a, port, n));
					}
				}
			} catch (IOException e) {
				Log.stderr.println("unknown neighbor " + n + " - " + e);
			}
		}
		send(h, to);
	}

	/**
	 * Sends each neighbour the knowledge it is not aware of (the whole base with
	 * BroadcastKnowledge), then marks every neighbour aware of what was sent.
	 */
	void disseminate() {
		// The same object held by several knowledge managers is collected once; identity, not
		// equals, decides.
		Set<ApplicationKnowledge> items = Collections.newSetFromMap(new IdentityHashMap<ApplicationKnowledge, Boolean>());
		for (KnowledgeManager km : allKM()) {
			KnowledgeBase kb = km.kb();
			// Each base is locked while it is read, because LocalKnowledgeManager updates it under
			// the same lock.
			synchronized (kb) {
				for (ApplicationKnowledge k : kb) {
					if (!k.expired()) {
						items.add(k);
					}
				}
			}
		}
		// One outgoing base is built per neighbour, in neighbour order and before awareness is
		// updated, so each selection reflects what that neighbour lacked before this round.
		LinkedList<KnowledgeBase> out = new LinkedList<KnowledgeBase>();
		for (NeighborInfo ni : neighbors) {
			KnowledgeBase kb = new KnowledgeBase();
			for (ApplicationKnowledge k : items) {
				if (Param.BroadcastKnowledge || !k.aware_engine().contains(ni.CyberEngineId())) {
					kb.add(k);
				}
			}
			out.add(kb);
		}
		for (ApplicationKnowledge k : items) {
			k.aware_engine().addAll(neighbors);
		}
		Iterator<KnowledgeBase> kbs = out.iterator();
		for (NeighborInfo ni : neighbors) {
			KnowledgeBase kb = kbs.next();
			if (!kb.isEmpty()) {
				Engine.log.println(2, "sending " + kb.size() + " knowledge items to " + ni);
				sendKnowledge(kb, ni.ipList());
			}
		}
	}

	/**
	 * One KnowledgeBase per datagram: a base too large for one is split in halves.
	 */
	private void sendKnowledge(KnowledgeBase kb, IPList to) {
		byte[] b = serialize(kb);
		// Halving recurses until each part fits or holds a single item, and a single item is
		// passed to send unsplit. For 10 items over the limit, 5 and 5 are tried, then 2 and 3 if
		// a half is still too large.
		if (b.length > MAX_DATAGRAM && kb.size() > 1) {
			KnowledgeBase first = new KnowledgeBase();
			first.addAll(kb.subList(0, kb.size() / 2));
			KnowledgeBase second = new KnowledgeBase();
			second.addAll(kb.subList(kb.size() / 2, kb.size()));
			sendKnowledge(first, to);
			sendKnowledge(second, to);
		} else {
			send(b, to);
		}
	}

	void send(Object o, IPList to) {
		send(serialize(o), to);
	}

	private void send(byte[] b, IPList to) {
		// A failing address is logged and skipped, so one unreachable target does not stop the
		// others.
		for (IPInfo ip : to) {
			try {
				socket.send(new DatagramPacket(b, b.length, ip.ip(), ip.port()));
			} catch (IOException e) {
				Engine.log.println(1, "cannot send to " + ip + " - " + e);
			}
		}
	}

	private static byte[] serialize(Object o) {
		try {
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(b);
			out.writeObject(o);
			out.close();
			return b.toByteArray();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	class HelloEvent extends Event {
		HelloEvent(double delay) {
			super(delay);
		}

		public void handle() {
			expireNeighbors();
			sendHello();
			// Each hello schedules the next one HelloBroadcastDelay later, so the chain lasts as
			// long as the queue is run.
			Engine.add(new HelloEvent(Param.HelloBroadcastDelay));
		}
	}

	class DisseminationEvent extends Event {
		DisseminationEvent(double delay) {
			super(delay);
		}

		public void handle() {
			disseminate();
			Engine.add(new DisseminationEvent(Dist.dist.sampleUniform(Param.KnowledgeDisseminationIntervalMin,
					Param.KnowledgeDisseminationIntervalMax)));
		}
	}
}
