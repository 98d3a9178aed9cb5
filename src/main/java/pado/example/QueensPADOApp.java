package pado.example;

import cf.api.CyberNode;

import org.galriro.benchmark.dronesMap.QueensModule;
import org.galriro.benchmark.dronesMap.QueensProblem;
import org.galriro.core.Individual;

import pado.api.PADOApp;

/**
 * PADO on the dronesMap problem: the shortest route over twelve target cells of a 10 x 10 map.
 */
class QueensPADOApp extends PADOApp {
	QueensPADOApp(CyberNode node, int nodeIndex) {
		super(node, nodeIndex);
	}

	public void userModuleInit() {
		String target = "[2, 7, 15, 23, 38, 41, 56, 60, 74, 79, 83, 97]";
		modules.add(new QueensModule(new QueensProblem(10, 12, target)));
	}

	public void refresh(Individual i) {
		log("archive member " + i + "\n" + i.getPhenotype());
	}

	public void initialize() {
		super.initialize();
		postEvent(new kernelEvent(this, 0));
	}
}
