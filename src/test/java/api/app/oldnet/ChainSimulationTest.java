package api.app.oldnet;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import api.KnowledgeBase;
import api.Runs;
import api.SimNode;
import api.SimWorld;

import org.junit.Test;

public class ChainSimulationTest {

	@Test
	public void allChainsEndAtTen() throws Exception {
		String out = Runs.printed(ChainSimulation::main);
		assertTrue(out, out.contains("termination property satisfied in 1 out of 1 executions"));
	}

	/**
	 * A token replaces the tokens in its pcone, so a late copy of one is ignored, while an
	 * alternative successor of the same token is kept.
	 */
	@Test
	public void aSuccessorReplacesItsPastButNotItsAlternative() {
		ChainNet net = new ChainNet(new SimNode(new SimWorld(), "N"), true);
		Runs.setTime(1);
		ChainToken v0 = new ChainToken(net, net.p);
		Runs.setTime(2);
		ChainToken v1 = new ChainToken(net, net.p);
		v1.pcone.add(v0);
		Runs.setTime(3);
		ChainToken w1 = new ChainToken(net, net.p);
		w1.pcone.add(v0);

		KnowledgeBase kb = new KnowledgeBase();
		kb.update(v0);
		kb.update(v1);
		assertTrue(kb.size() == 1 && kb.contains(v1));
		assertSame(v1, kb.ignore(v0));
		assertNull(kb.ignore(w1));
	}
}
