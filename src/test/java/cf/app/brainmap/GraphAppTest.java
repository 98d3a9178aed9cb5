/*
 * Tests how BrainmapApp and GraphApp react, as seen through the node's event queue. queued()
 * empties the queue into a list of names, putting the message of each ErrorMsgEvent in place of
 * its class name. One test draws edges that the graph already holds or that have no ends, and then
 * one that is new. The others remove a node that has a self-loop, and send two items of news about
 * one session.
 */
package cf.app.brainmap;

import static org.junit.Assert.assertEquals;

import cf.app.brainmap.events.ErrorMsgEvent;
import cf.app.brainmap.events.KnowledgeAcceptanceEvent;
import cf.app.brainmap.events.KnowledgeDisseminationEvent;
import cf.app.brainmap.events.SessionEvent;
import cf.app.brainmap.events.ShapeEvent;
import cf.common.Event;

import java.util.ArrayList;

import org.junit.Test;

public class GraphAppTest {

	/**
	 * It polls until the queue is empty, so each call also clears the queue and the next assertion
	 * sees only what was posted since.
	 */
	private static ArrayList<String> queued() {
		ArrayList<String> r = new ArrayList<String>();
		for (Event e; null != (e = Fixture.node.queue().poll());) {
			r.add(e instanceof ErrorMsgEvent ? ((ErrorMsgEvent) e).msg : e.getClass().getSimpleName());
		}
		return r;
	}

	private static Line line() {
		return new Line(Color.BLACK, false, false, new Point2df[] { new Point2df(0, 0), new Point2df(50, 0) }, 2);
	}

	@Test
	public void anEdgeTheGraphHasIsRefusedInEitherDirection() throws Exception {
		Fixture.start();
		BrainmapApp app = BrainmapRealWorld.brainmapApp;
		app.handleEvent(new SessionEvent(SessionEvent.TYPE.CREATE, new Session("s"), false, 0, app));
		// Events posted by creating the session are dropped, so that the lists compared below hold
		// only what the shape events post.
		Fixture.node.queue().clear();
		GraphApp graph = BrainmapRealWorld.graphApp;
		graph.handleEvent(new KnowledgeAcceptanceEvent(new GraphKnowledge("e", GraphKnowledge.TYPE.EDGE, "n1", "n2", 1), graph));

		// The graph holds n1 to n2, so an edge drawn from n2 to n1 is refused as a duplicate.
		app.handleEvent(new ShapeEvent(line(), "n2", "n1", true, false));
		assertEquals("[Duplicated Edge]", queued().toString());
		// A line with no node at either end is refused as dangling.
		app.handleEvent(new ShapeEvent(line(), null, null, true, false));
		assertEquals("[Dangling Edge]", queued().toString());

		// A pair that the graph does not hold yet passes: no error is posted, only two
		// KnowledgeDisseminationEvents.
		app.handleEvent(new ShapeEvent(line(), "n1", "n3", true, false));
		String posted = KnowledgeDisseminationEvent.class.getSimpleName();
		assertEquals("[" + posted + ", " + posted + "]", queued().toString());
	}

	@Test
	public void aNodeWithASelfLoopLeavesWithItsEdges() throws Exception {
		Fixture.start();
		GraphApp graph = BrainmapRealWorld.graphApp;
		graph.handleEvent(new KnowledgeAcceptanceEvent(new GraphKnowledge("e1", GraphKnowledge.TYPE.EDGE, "x", "x", 1), graph));
		graph.handleEvent(new KnowledgeAcceptanceEvent(new GraphKnowledge("e2", GraphKnowledge.TYPE.EDGE, "x", "y", 1), graph));
		// x has a self-loop e1 and an edge e2 to y; once x is removed, only y is left, with an
		// empty list.
		graph.removeNode("x");
		assertEquals("{y=[]}", graph.graph.toString());
	}

	@Test
	public void aSessionIsListedOnceWhateverNewsOfItComes() throws Exception {
		Fixture.start();
		BrainmapApp app = BrainmapRealWorld.brainmapApp;
		Session s = new Session("s");
		app.handleKnowledge(new SessionKnowledge(s));
		// The pause lets the second SessionKnowledge be made at a later time than the first.
		Thread.sleep(10);
		Session joined = s.clone();
		joined.addEngine(7);
		app.handleKnowledge(new SessionKnowledge(joined));
		Fixture.node.queue().clear();
		app.handleEvent(new SessionEvent(SessionEvent.TYPE.REQUEST, app));
		// Two items of knowledge about s arrived, one before and one after engine 7 joined, yet
		// the requested list names s only once.
		assertEquals("[s (1)]", ((SessionEvent) Fixture.node.queue().poll()).sessions.toString());
	}
}
