/*
 * Simulates a node competing for a shared resource by broadcasting its claimed owner name, and
 * tunes its own claim delay to keep the rate of overlapping critical sections near TargetFailProb.
 * handleEvent steps through three states: it requests, then acquires after the adaptive delay,
 * then stays critical for a random time up to 300 before releasing and requesting again. Owner
 * names arrive as KnowledgeOwner items and overwrite the local owner. A violation is flagged when
 * another node claims the resource during this node's critical section.
 */
package api.app.adaptivemutex;

import api.CyberApp;
import api.CyberNode;
import api.Dist;
import api.SimEngine;

class MutexApp extends CyberApp {
	
	double TargetFailProb = 0.05;
	double delay = Dist.dist.sampleUniform(0,10.0);
	double failprob = TargetFailProb;
	boolean requesting = false;
	boolean acquiring = false;
	boolean critical = false;
	String owner = null;
	int entries = 0;
	boolean violation = false;
	int violations = 0;
	double[] entrytime = new double[1000000];
	boolean[] isviolation = new boolean[1000000];
	int logcount=0;
	
	MutexApp(CyberNode node)  {
		super(node);
	}
	
	public void initialize()  {
		requesting = true;
		postEvent(Dist.dist.sampleUniform(0,10.0));
	}
	public void handleEvent()  {
		log("handing event");
		if ( requesting )  handleRequestEvent();
		else if ( acquiring ) handleAcquireEvent();
		else if ( critical ) handleReleaseEvent();
	}
	
	void handleRequestEvent()  {
		log("requesting resource");
		if ( owner == null )  {
			log("no interference detected - acquiring");
			owner = name(); 
			postOwner();
			requesting = false;
			acquiring = true;
			// The claim is held for the adaptive delay before the owner is checked again, so a
			// competing claim arriving in that window causes a backoff.
			postEvent(delay);
		} else {
			if ( ( owner != null ) && owner.equals(name()))  {
				log("!!!!!!!!!!!!!!!!!!!!!!!!");
			}
			log("interference detected - backoff");
			// Backing off re-enters the requesting state with a fresh random wait of up to 10 time
			// units.
			initialize();
		}
	}
	void handleAcquireEvent()  {
		log("acquiring resource");
		if ( (owner != null)&&(owner.equals(name())) )  {
			// actual lock is irrelevant, just posting new owner's name
			// should already have happened
			log("no interference detected - critical");
			acquiring = false;
			critical = true;
			violation = false;
			entrytime[entries] = SimEngine.time();
			postEvent(Dist.dist.sampleUniform(0,300.0));
		} else {
			log("interference detected - backoff");
			acquiring = false;
			initialize();
		}
	}
	void handleReleaseEvent()  {
		log("resource release");
		critical = false;
		owner = null;
		postOwner();
		if ( violation )  {
			isviolation[entries] = true;
			violations++;
			log("violations/entries = "+violations+" / "+entries+" "+
					"("+((double)violations/entries)+")");
			log("entries/time = "+entries+" / "+time()+" "+
					"("+(entries/time())+")");
			log("violations/time = "+violations+" / "+time()+" "+
					"("+(violations/time())+")");

		}
		
		int v = 0;
		int e = 0;
		// Scans at most 1001 entries, from the current one back to index 0 or entries-1000. e is
		// at least 1 because the current entry is always counted, so the division below never
		// divides by zero.
		for ( int i=entries; (i >= 0) && ( i >= (entries-1000) ) ; i-- )  {
			e++;
			if ( isviolation[i] ) v++;
		}
		failprob = ((double) v) / ((double) e);
		
		double error = (failprob-TargetFailProb);
		// Proportional step of half the error: with failprob 0.15 the delay grows by 0.05,
		// lengthening the hold window, and with no violations it shrinks by 0.025, floored at 0.
		delay = delay + 0.5*(error);
		if ( delay < 0.0 ) delay=0.0;
	
		logcount++;
		if ( (logcount % 10) == 0 ) {
			log("violations/entries = "+violations+" / "+entries+
					" failprob = "+failprob+
					" error = "+error+
					" delay = "+delay);
		}
		
		entries++;
		initialize();
	}
	
	void postOwner()  {
		log("posting Owner = "+owner);
		KnowledgeOwner kowner = new KnowledgeOwner(this);
		kowner.name = owner;
		postKnowledge(kowner);
	}

	public void handleKnowledge(api.ApplicationKnowledge k)  {
		if ( k instanceof KnowledgeOwner ) handleOwner((KnowledgeOwner)k);
	}
	
	boolean eq(String n1, String n2)  {
		if ( (n1 == null) && (n2 == null) ) return true;
		if ( (n1 == null) && (n2 != null) ) return false;
		if ( (n2 == null) && (n1 != null) ) return false;
		return n1.equals(n2);
	}
	
	void handleOwner(KnowledgeOwner kowner)  {
		log("handling Owner = "+kowner.name);
		// A null name from a release also lands here, clearing the owner so a requesting node may
		// claim.
		owner = kowner.name;
		if ( critical &&  ( owner != null ) && ( ! owner.equals(name()) ) )  {
			log("violation detected");
			violation = true;
		}
	}
}
