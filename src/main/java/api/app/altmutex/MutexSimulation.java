/*
 * Runs the mutual-exclusion simulation with Param.MaxTime 1000 and an invariant allowing at most
 * one critical application.
 */
package api.app.altmutex;

import api.CyberApplication;
import api.Param;
import api.SimEngine;
import api.SimModel;
import api.SimNode;
import api.SimWorld;

import java.io.IOException;

class MutexSimulation extends SimEngine {

	public boolean invariantProperty(SimWorld world)  {
		int critical = 0;
		for ( SimModel m : world.allModels() )  {
			if ( m instanceof SimNode )  {
				SimNode sn = (SimNode)m;
				for ( CyberApplication app : sn.allApplications() )  {
					// Every application on a node is assumed to be a MutexApp; any other type
					// would throw ClassCastException.
					MutexApp mn = (MutexApp) app;
					if ( mn.critical )  {
						critical++;
					}
				}
			}
		}
		return (critical<=1);		
	}

	public SimWorld createSimWorld()  {
		return new MutexWorld();
	}

	public static void main(String[] args) throws IOException {
		Param.MaxTime = 1000;
		new MutexSimulation().run();
	}
}
