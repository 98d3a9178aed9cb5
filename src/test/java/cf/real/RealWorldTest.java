/*
 * Tests a node's UDP network layer over loopback, with a local socket playing neighbor engine
 * PEER. A hello registers the peer as a neighbor, and posted knowledge is then disseminated to it
 * and decoded from the datagram. The tests also check that a neighbor lapses after the expiration
 * time and that a receiver thread stops on halt. setUp sets the static Param fields and calls
 * beginRound and initialize before it builds the world and node. tearDown closes both the world
 * and the peer socket.
 */
package cf.real;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import cf.api.ApplicationKnowledge;
import cf.common.Engine;
import cf.common.KnowledgeBase;
import cf.common.Param;
import cf.sim.SimEngine;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class RealWorldTest {
	static final long PEER = 42;
	RealWorld world;
	RealNode node;
	DatagramSocket peer;

	@Before
	public void setUp() throws Exception {
		Param.Verbosity = 0;
		Param.UseRealNetwork = true;
		Param.LocalPortMin = 47310;
		Param.LocalPortMax = 47319;
		// The only neighbor address is loopback, so the world looks for and talks to engines on
		// this machine alone.
		RealEngine.setNeighbors("127.0.0.1");
		SimEngine.beginRound();
		RealEngine.initialize();
		world = new RealWorld() {
		};
		node = new RealNode(world, "n");
		peer = new DatagramSocket(0, InetAddress.getLoopbackAddress());
		// A 5 s timeout makes received() fail with an exception rather than hang when nothing is
		// sent.
		peer.setSoTimeout(5000);
	}

	@After
	public void tearDown() {
		world.close();
		peer.close();
	}

	/** A hello from engine PEER, as sent from the peer socket. */
	void helloFromPeer() {
		// The hello names PEER as its engine and lists PEER in its own awareness set.
		IPKnowledge h = new IPKnowledge("peer", Engine.time(), Double.POSITIVE_INFINITY);
		h.engineId = PEER;
		h.aware_engineId().add(PEER);
		// The packet carries the peer socket's address and port, so whatever the world sends this
		// neighbor arrives at that socket.
		DatagramPacket dp = new DatagramPacket(new byte[0], 0, InetAddress.getLoopbackAddress(), peer.getLocalPort());
		new CheckIncomingIPKnowledgeEvent(0, world, h, dp).handle();
	}

	String received() throws Exception {
		DatagramPacket dp = new DatagramPacket(new byte[65536], 65536);
		peer.receive(dp);
		// The whole 65536-byte buffer is read as one serialized KnowledgeBase. Creators are
		// concatenated, so "ab" would mean both items went out in one bundle.
		KnowledgeBase kb = (KnowledgeBase) new ObjectInputStream(new ByteArrayInputStream(dp.getData())).readObject();
		String s = "";
		for (ApplicationKnowledge k : kb) {
			s += k.creator();
		}
		return s;
	}

	@Test
	public void sendsANeighborOnlyWhatItIsNotAwareOf() throws Exception {
		helloFromPeer();
		node.postKnowledge(new ApplicationKnowledge("a", Engine.time(), Double.POSITIVE_INFINITY));
		world.disseminate();
		assertEquals("a", received());
		// This second round has nothing new to send; if it resent "a", the next received() would
		// return "a" instead of "b".
		world.disseminate();
		node.postKnowledge(new ApplicationKnowledge("b", Engine.time(), Double.POSITIVE_INFINITY));
		world.disseminate();
		assertEquals("b", received());
	}

	@Test
	public void neighborExpiresWithoutHellos() {
		helloFromPeer();
		world.expireNeighbors();
		assertNotNull(world.neighbors().find(PEER));
		// Moving the clock one unit past the expiration time, with no new hello, drops PEER from
		// the neighbor set.
		Engine.fixTime(Param.NeighborExpirationTime + 1);
		world.expireNeighbors();
		assertNull(world.neighbors().find(PEER));
	}

	@Test
	public void haltEndsABlockedReceiver() throws Exception {
		KnowledgeReceiver r = new KnowledgeReceiver(new DatagramSocket(0, InetAddress.getLoopbackAddress()), world);
		r.start();
		// The pause gives the thread time to block in receive before halt is called.
		Thread.sleep(200);
		r.halt();
		r.join(5000);
		assertFalse(r.isAlive());
	}
}
