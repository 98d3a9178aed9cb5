/*
 * Two WaitingQueues, each set as the other's partner, hold items until an item with the same id
 * reaches the other queue; the listener is then told through onMet. The shapes queue, made with
 * true, lets a later item of an id it has already met through at once via onHistory. The contents
 * queue, made with false, holds such an item until a new partner comes.
 */
package cf.app.brainmap;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;

import org.junit.Test;

public class WaitingQueueTest {

	/**
	 * Items are told apart only by their id string, and toString returns the id, so the listener's
	 * messages read as ids.
	 */
	static class Item implements Waitable {
		final String id;

		Item(String id) {
			this.id = id;
		}

		public String id() {
			return id;
		}

		public String toString() {
			return id;
		}
	}

	@Test
	public void pairsByIdAndPassesLaterItemsOfAMetIdOnlyWithHistory() {
		ArrayList<String> told = new ArrayList<String>();
		WaitingQueue shapes = new WaitingQueue("Shape", true), contents = new WaitingQueue("Content", false);
		// The link is set both ways, so an add to either queue can look for its partner in the
		// other one.
		shapes.setWaitingQueue(contents);
		contents.setWaitingQueue(shapes);
		WaitingQueueListener l = new WaitingQueueListener() {
			public void onMet(Waitable w1, Waitable w2) {
				told.add("met " + w1 + "+" + w2);
			}

			public void onHistory(Waitable w) {
				told.add("history " + w);
			}
		};
		shapes.setWaitingQueueListener(l);
		contents.setWaitingQueueListener(l);

		shapes.add(new Item("1"));
		contents.add(new Item("2"));
		// Ids 1 and 2 each sit in a different queue, and neither has a partner yet.
		assertEquals(0, told.size());
		contents.add(new Item("1"));
		shapes.add(new Item("2"));
		assertEquals("[met 1+1, met 2+2]", told.toString());

		// a shape of a met id passes at once; a content waits again, as its queue keeps no history
		shapes.add(new Item("1"));
		contents.add(new Item("2"));
		assertEquals("[met 1+1, met 2+2, history 1]", told.toString());
		shapes.add(new Item("2"));
		// The new shape 2 meets the content 2 that was waiting, giving a fourth message.
		assertEquals("met 2+2", told.get(3));
	}
}
