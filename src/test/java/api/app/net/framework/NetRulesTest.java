/*
 * Unit tests of how tokens replace one another and of the marking cross product. They use a net
 * whose violation() is false and a transition t that returns its binding unchanged. The helper
 * token sets the engine clock before it creates a token, so the token carries the given time, and
 * gives it a cloned history plus its own occurrence. The helper fired extends a token's history
 * with a firing of t at a given time.
 */
package api.app.net.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import api.Runs;
import api.SimNode;
import api.SimWorld;

import org.junit.Test;

public class NetRulesTest {
	Net net = new Net(new SimNode(new SimWorld(), "N")) {
		public boolean violation() {
			return false;
		}
	};
	Place p = new Place(net, "P");
	Place q = new Place(net, "Q");
	Transition t = new Transition(net, "t") {
		public Marking execute(Marking b) {
			return b;
		}
	};

	/** a token made at the time, whose history is the given one (if any) and its own input */
	Token token(double time, Place place, int round, double universe, History before) {
		Runs.setTime(time);
		Token tk = new Token(net, place, round, universe);
		// Cloning leaves the given history untouched, so tokens built on the same past do not see
		// each other's occurrences.
		tk.history = before == null ? new History() : (History) before.clone();
		tk.history.add(new Occurrence(tk));
		return tk;
	}

	/** the history of firing t on tk at the time */
	History fired(Token tk, double time) {
		Marking b = new Marking();
		b.add(tk);
		// Cloned so that tk's own history stays as it was.
		History h = (History) tk.history.clone();
		h.add(new Occurrence(t, b, time));
		return h;
	}

	@Test
	public void laterRoundsAndLongerHistoriesReplaceThePast() {
		Token a = token(1, p, 0, 0, null);
		// b's history is a's plus a firing of t, so b is longer than a in the same round; c is in
		// a later round.
		Token b = token(2, p, 0, 0, fired(a, 2));
		Token c = token(3, p, 1, 0, null);
		assertTrue(b.replaces(a));
		assertFalse(a.replaces(b));
		assertTrue(c.replaces(b));
		assertFalse(b.replaces(c));
	}

	@Test
	public void amongAlternativesTheSmallerUniverseTheOlderInputAndTheEarlierFiringWin() {
		net.I = new Place(net, "I");
		Token i1 = token(1, net.I, 0, 0, null);
		Token i2 = token(2, net.I, 0, 0, null);
		Token u = token(3, p, 0, 0.5, null);
		// y1 and y2 fire on the same input i1 and differ only in firing time, 4 against 5.
		Token y1 = token(4, p, 0, 0, fired(i1, 4));
		Token y2 = token(5, p, 0, 0, fired(i1, 5));
		assertTrue(i1.replaces(u));
		assertFalse(u.replaces(i1));
		assertTrue(i1.replaces(i2));
		assertFalse(i2.replaces(i1));
		assertTrue(y1.replaces(y2));
		assertFalse(y2.replaces(y1));
	}

	/** the cross product binds one token of each place, and never one token twice */
	@Test
	public void crossProductBindsOneTokenOfEachPlace() {
		Marking mp = new Marking();
		mp.add(token(1, p, 0, 0, null));
		mp.add(token(2, p, 0, 0, null));
		Marking mq = new Marking();
		mq.add(token(3, q, 0, 0, null));
		mq.add(token(4, q, 0, 0, null));

		MarkingList ml = new MarkingList(mp).crossProduct(mq);
		assertEquals(4, ml.size());
		for (Marking b : ml) {
			assertEquals(1, b.count(p));
			assertEquals(1, b.count(q));
		}
		// Four distinct markings in a set; this relies on Marking's equals and hashCode.
		assertEquals(4, new java.util.HashSet<>(ml).size());
		// Crossing mp with itself leaves only 2 of the 4 pairs, because pairs that take one token
		// twice are dropped.
		assertEquals(2, new MarkingList(mp).crossProduct(mp).size());
	}
}
