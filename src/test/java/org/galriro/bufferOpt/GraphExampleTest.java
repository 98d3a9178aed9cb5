/*
 * Runs the buffer-optimization graph example with captured output and checks the printed instances
 * and priorities of the three sample nodes and their edges. It then loads the sample graph
 * directly, sets priorities and reads each node's private instances list by reflection. Each list
 * must be exactly as long as the node's instance count.
 */
package org.galriro.bufferOpt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import api.Runs;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;

public class GraphExampleTest {
	@Test
	public void readsTheSampleAndPrintsItsPriorities() throws Exception {
		// Stripping carriage returns lets the expected text use plain newlines on any platform.
		String printed = Runs.captured(GraphExample::main).replace("\r", "");
		// node 1 fires once per iteration on processor 1 for 5; repeat 2 doubles its instances
		assertTrue(printed, printed.contains("#0 NODE_ID: 1 (2,1,5)\n( 0 1 )\n( 19 19 )"));
		assertTrue(printed, printed.contains("#1 NODE_ID: 2 (4,2,3)\n( 0 0 1 1 )\n( 14 11 14 11 )"));
		assertTrue(printed, printed.contains("#2 NODE_ID: 3 (4,1,4)\n( 0 0 1 1 )\n( 8 4 8 4 )"));
		assertTrue(printed, printed.contains("1 -> 2: size 2 (0)\n2 -> 3: size 1 (0)\n1 -> 3: size 2 (1)"));
	}

	/** With repeat 2, each node holds its instances once: one per id. */
	@Test
	public void eachInstanceIdOnceAfterSetPriority() throws Exception {
		// The path is relative to the working directory, so the test must run from the project
		// root.
		Graph g = new Graph("src/main/resources/bufferOpt/sample");
		g.setPriority(g.get_tasks());
		// instances is private, so it is read through reflection.
		Field instances = Node.class.getDeclaredField("instances");
		instances.setAccessible(true);
		for (Node n : g.get_tasks().get_nodes())
			assertEquals(n.get_numberOfInstance(), ((List<?>) instances.get(n)).size());
	}
}
