/*
 * Tests when PADOApp ends a run on convergence. app() builds an app with empty user hooks.
 * population() gives each individual one objective value, so (1, 1) counts as converged and (1, 2)
 * does not. setUp fixes the static PADOParam values and a total period of 100. Each
 * checkTermination call judges the current population.
 */
package pado.api;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cf.api.CyberNode;
import cf.common.Param;
import cf.sim.SimEngine;
import cf.sim.SimNode;
import cf.sim.SimWorld;

import org.galriro.core.Individual;
import org.galriro.core.Population;
import org.junit.Before;
import org.junit.Test;

public class PADOAppTest {
	SimWorld world;
	PADOApp app;

	PADOApp app(CyberNode node) {
		return new PADOApp(node, 0) {
			public void userModuleInit() {
			}

			public void refresh(Individual i) {
			}
		};
	}

	/** A population whose members have these objective values. */
	Population population(double... values) {
		Population p = new Population();
		for (double v : values) {
			Individual i = new Individual(null);
			i.setObjectives(java.util.List.of(v));
			p.add(i);
		}
		return p;
	}

	@Before
	public void setUp() throws Exception {
		Param.Verbosity = 0;
		SimEngine.beginRound();
		SimEngine.initialize();
		world = new SimWorld();
		app = app(new SimNode(world, "n0"));
		PADOParam.PRINT = 0;
		PADOParam.TIME_LIMIT = 0;
		PADOParam.LS = false;
		PADOParam.SHARING_PERIOD = 10;
		PADOParam.CONVERGE_RATE_LIMIT = 0.9;
		PADOParam.CONV_KNOWLEDGE_EXPIRE_TIME = 50;
		// A total of 100 against a sharing period of 10 keeps the run from ending by running out
		// of periods in these checks.
		app.totalPeriod = 100;
	}

	@Test
	public void convergedPeriodsInARowEndTheRunUnlessLocalSearch() {
		PADOParam.SHARING = false;
		PADOParam.CONTD_CONV_GEN_LIMIT = 30;
		// Equal objectives mark a converged population; differing ones mark an open one.
		Population converged = population(1, 1), open = population(1, 2);
		app.population = converged;
		assertFalse(app.checkTermination());
		assertFalse(app.checkTermination());
		// The open population breaks the converged run, so the count starts again.
		app.population = open;
		assertFalse(app.checkTermination());
		app.population = converged;
		assertFalse(app.checkTermination());
		assertFalse(app.checkTermination());
		// With a limit of 30 and a period of 10, the third converged check in a row after the open
		// one ends the run.
		assertTrue(app.checkTermination());
		PADOParam.LS = true;
		// With local search on, the same converged state does not end the run.
		assertFalse(app.checkTermination());
	}

	@Test
	public void sharedRatesAreAveragedWithThePeers() {
		PADOParam.SHARING = true;
		PADOParam.CONTD_CONV_GEN_LIMIT = 10;
		app.population = population(1, 1);
		ConvergenceKnowledge peer = new ConvergenceKnowledge(app(new SimNode(world, "n1")));
		peer.convergence = 0.0;
		// The peer reports 0.0 against this node's own converged 1.0. Their average, 0.5, is under
		// the 0.9 limit, so the run goes on.
		app.handleKnowledge(peer);
		assertFalse(app.checkTermination());
		peer.convergence = 1.0;
		// The same peer now reports 1.0, so the average is 1.0 and reaches 0.9. With a limit of 10
		// over periods of 10, this one check ends the run.
		app.handleKnowledge(peer);
		assertTrue(app.checkTermination());
	}
}
