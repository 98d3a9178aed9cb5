/*
 * Runs the mutex world with MaxTime raised to 10000, and counts a round as terminated only when
 * every MutexApp has entered the critical section.
 */
package api.app.adaptivemutex;

import api.CyberApplication;
import api.Param;
import api.SimEngine;
import api.SimModel;
import api.SimWorld;

import java.io.IOException;

class MutexSimulation extends SimEngine {

	/**
	 * Progress: every node has entered the critical section at least once.
	 */
	public boolean terminationProperty(SimWorld world) {
		for (SimModel m : world.allModels()) {
			for (CyberApplication app : m.allApplications()) {
				// The cast assumes that each application is a MutexApp, as MutexWorld builds.
				if (((MutexApp) app).entries == 0) return false;
			}
		}
		return true;
	}

	public SimWorld createSimWorld() {
		return new MutexWorld();
	}

	public static void main(String[] args) throws IOException {
		Param.MaxTime = 10000;
		new MutexSimulation().run();
	}
}
