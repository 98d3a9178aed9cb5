/*
 * Checks deletion in GraphApp. Nodes x and y and an edge e from x to y are stored in the knowledge
 * base and accepted by the app. A GraphDeleteEvent for x then takes x and its edge out of the
 * adjacency map, and Fixture.drain runs the events that the delete posts. Afterwards the knowledge
 * manager turns away x again at its old creation time but accepts an x created later than the
 * delete.
 */
package cf.app.brainmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cf.app.brainmap.events.GraphDeleteEvent;
import cf.app.brainmap.events.KnowledgeAcceptanceEvent;
import cf.common.Engine;

import org.junit.Test;

public class DeleteKnowledgeTest {

	@Test
	public void aDeletedNodeLeavesTheGraphAndOnlyANewerVersionComesBack() throws Exception {
		Fixture.start();
		GraphApp graph = BrainmapRealWorld.graphApp;
		for (GraphKnowledge k : new GraphKnowledge[] { new GraphKnowledge("x", GraphKnowledge.TYPE.NODE, null, null, 1),
				new GraphKnowledge("y", GraphKnowledge.TYPE.NODE, null, null, 1),
				new GraphKnowledge("e", GraphKnowledge.TYPE.EDGE, "x", "y", 1) }) {
			// Each item goes into the knowledge base as well as into the app, so the later counts
			// of the base include these items.
			Fixture.node.kb().update(k);
			graph.handleEvent(new KnowledgeAcceptanceEvent(k, graph));
		}
		// The edge was made from x to y but is found when asked from y to x, so the graph keeps
		// each edge in both directions.
		assertTrue(graph.containsEdge("y", "x"));

		graph.handleEvent(new GraphDeleteEvent("x"));
		Fixture.drain();
		assertFalse(graph.graph.containsKey("x"));
		assertTrue(graph.graph.get("y").isEmpty());
		assertEquals(3, Fixture.node.kb().size()); // y, e and the DeleteKnowledge

		// the same item, coming again from another engine, stays deleted
		assertFalse(Fixture.node.km().handleKnowledgeUpdate(Fixture.node, new GraphKnowledge("x", GraphKnowledge.TYPE.NODE, null, null, 1)));
		// A creation time 10 past the current engine time makes this x newer than the delete, so
		// it is accepted, and draining its events brings the base to four items.
		assertTrue(Fixture.node.km().handleKnowledgeUpdate(Fixture.node,
				new GraphKnowledge("x", GraphKnowledge.TYPE.NODE, null, null, Engine.time() + 10)));
		Fixture.drain();
		assertEquals(4, Fixture.node.kb().size());
	}
}
