/*
 * Has each node learn the minimum and maximum of all nodes' random values by flooding intervals
 * tagged with their contributors, starting 100 time units after initialization. A node reposts its
 * interval only when a received one adds new contributors. Flooding therefore dies out once every
 * node's list is complete.
 */
package api.app.computing;

import api.CyberApp;
import api.CyberNode;
import api.Dist;

class ComputingApp extends CyberApp {
	
	double value = Dist.dist.sampleUniform(0.0,1.0);
	StringList contrib;
	double min,max;
	
	ComputingApp(CyberNode node)  {
		super(node);
	}
	
	public void initialize()  {
		log("initialization");
		log("value = "+value);
		contrib = new StringList();
		contrib.addOnce(name());
		min=max=value;
		postEvent(100.0);
	}
	public void handleEvent()  {
		handleIntervalEvent();
	}
	
	void handleIntervalEvent()  {
		requestInterval();
	}
	
	void requestInterval()  {
		log("posting interval = ["+min+","+max+"] from "+contrib.toString());
		IntervalKnowledge kinterval = new IntervalKnowledge(this);
		// A copy is sent so later merges into contrib do not alter knowledge already posted.
		kinterval.contrib = contrib.copy();
		kinterval.min = min;
		kinterval.max = max;
		postKnowledge(kinterval);
	}

	public void handleKnowledge(api.ApplicationKnowledge knew)  {
		if ( knew instanceof IntervalKnowledge ) handleInterval((IntervalKnowledge)knew);
	}
	void handleInterval(IntervalKnowledge knew)  {
		log("handling interval = ["+knew.min+","+knew.max+"] from "+knew.contrib.toString());
		boolean changed = contrib.addOnce(knew.contrib);
		if ( knew.min < min ) min = knew.min;
		if ( knew.max > max ) max = knew.max;
		if ( changed ) requestInterval();
	}
}
