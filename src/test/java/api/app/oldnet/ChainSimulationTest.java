package api.app.oldnet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import api.KnowledgeBase;
import api.Runs;
import api.SimNode;
import api.SimWorld;

import java.io.File;
import java.nio.file.Files;
import java.util.regex.Pattern;

import org.junit.Test;

public class ChainSimulationTest {

	/** The nodes fire on the same token at about the same time; the conflicts are resolved. */
	@Test
	public void allNodesEndWithOneAndTheSameTen() throws Exception {
		String out = Runs.printed(ChainSimulation::main);
		assertTrue(out, out.contains("termination property satisfied in 1 out of 1 executions"));
		File logs = new File("logging").isDirectory() ? new File("logging")
				: new File(System.getProperty("java.io.tmpdir"));
		String report = new String(Files.readAllBytes(new File(logs, "report-0.log").toPath()));
		assertTrue(report, Pattern.compile("t: firings \\d+, conflicts [1-9]").matcher(report).find());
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

	/** The earliest transition after a token is the firing that took it, not its maker or a later one. */
	@Test
	public void earliestTransIsTheFirstFiringAfterTheToken() {
		ChainNet net = new ChainNet(new SimNode(new SimWorld(), "N"), true);
		Runs.setTime(1);
		ChainToken tok = new ChainToken(net, net.p);
		Activation act = new Activation();
		act.add(new Occurrence(new Transition(net, "maker"), null, 1));
		act.add(new Occurrence(new Transition(net, "taker"), null, 2));
		act.add(new Occurrence(new Transition(net, "later"), null, 3));
		assertEquals("taker", act.earliestTrans(tok).name);
	}
}
