/*
 * Runs the competition simulation on a CompetitionWorld, with a termination property that holds
 * while no more than one CompetitionApp has performed its computation.
 */
package api.app.competition;

import api.CyberApplication;
import api.SimEngine;
import api.SimModel;
import api.SimNode;
import api.SimWorld;

import java.io.IOException;

class CompetitionSimulation extends SimEngine {

	public boolean terminationProperty(SimWorld world)  {
		int computationPerformed = 0;
		for ( SimModel n : world.allModels() )  {
			if ( n instanceof SimNode )  {
				for ( CyberApplication an : n.allApplications() )  {
					// Applications of other types are skipped rather than cast, so nodes may also
					// carry other applications.
					if ( an instanceof CompetitionApp )  {
						CompetitionApp can = (CompetitionApp) an;
						if ( can.computationPerformed )  {
							computationPerformed++;
						}
					}
				}
			}
		}
		return (computationPerformed<=1);		
	}

	public SimWorld createSimWorld()  {
		return new CompetitionWorld();
	}

	public static void main(String[] args) throws IOException {
		new CompetitionSimulation().run();
	}
}
