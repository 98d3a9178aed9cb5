/*
 * Checks the rules of KnowledgeBase for replacing, ignoring and removing items. K never expires
 * and carries a value. Max lets an item of the same creator cover any other whose value is at most
 * its own. The base keeps one item per creator, and it reports as ignored an item covered by what
 * it stores.
 */
package cf.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import cf.api.ApplicationKnowledge;

import org.junit.Test;

public class KnowledgeBaseTest {

	static class K extends ApplicationKnowledge {
		final int value;

		K(String creator, double time, int value) {
			// An infinite expiry time keeps items from expiring during the test.
			super(creator, time, Double.POSITIVE_INFINITY);
			this.value = value;
		}
	}

	/** Covers every item of the same creator whose value is at most its own. */
	static class Max extends K {
		Max(String creator, double time, int value) {
			super(creator, time, value);
		}

		@Override
		public boolean subsumes(ApplicationKnowledge k) {
			// The cast relies on related items of the same creator being Max too.
			return related(k) && ((Max) k).value <= value;
		}

		@Override
		public boolean replaces(ApplicationKnowledge k) {
			return subsumes(k);
		}
	}

	@Test
	public void newerItemOfTheSameCreatorReplacesTheOlder() {
		KnowledgeBase kb = new KnowledgeBase();
		K old = new K("a", 1, 1);
		K other = new K("b", 1, 2);
		kb.update(old);
		kb.update(other);
		K newer = new K("a", 2, 3);
		// Nothing stored covers the newer item, so ignore returns null.
		assertNull(kb.ignore(newer));
		kb.update(newer);
		assertEquals(2, kb.size());
		assertFalse(kb.contains(old));
		assertTrue(kb.contains(newer) && kb.contains(other));
		// the older item is now covered by the stored newer one
		assertSame(newer, kb.ignore(old));
		// The older item is not fresh, since the stored newer one covers it.
		assertFalse(kb.fresh(old));
	}

	@Test
	public void subsumedItemIsIgnoredAndSubsumingItemReplaces() {
		KnowledgeBase kb = new KnowledgeBase();
		Max five = new Max("a", 1, 5);
		kb.update(five);
		// Value 3 is at most 5, so the stored five covers this item even though it is newer.
		assertSame(five, kb.ignore(new Max("a", 2, 3)));
		Max seven = new Max("a", 2, 7);
		assertTrue(kb.fresh(seven));
		kb.update(seven);
		assertEquals(1, kb.size());
		assertSame(seven, kb.getFirst());
		// A separate Max with value 9, never stored, still takes seven out of the base.
		kb.remove(new Max("a", 3, 9));
		assertTrue(kb.isEmpty());
	}
}
