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
		Fixture.node.queue().clear();
		GraphApp graph = BrainmapRealWorld.graphApp;
		graph.handleEvent(new KnowledgeAcceptanceEvent(new GraphKnowledge("e", GraphKnowledge.TYPE.EDGE, "n1", "n2", 1), graph));

		app.handleEvent(new ShapeEvent(line(), "n2", "n1", true, false));
		assertEquals("[Duplicated Edge]", queued().toString());
		app.handleEvent(new ShapeEvent(line(), null, null, true, false));
		assertEquals("[Dangling Edge]", queued().toString());

		app.handleEvent(new ShapeEvent(line(), "n1", "n3", true, false));
		String posted = KnowledgeDisseminationEvent.class.getSimpleName();
		assertEquals("[" + posted + ", " + posted + "]", queued().toString());
	}
}
