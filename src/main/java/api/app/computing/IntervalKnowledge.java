/*
 * Carries a min/max interval and the names of its contributors between computing applications.
 */
package api.app.computing;

import api.ApplicationKnowledge;
import api.CyberApplication;

class IntervalKnowledge extends ApplicationKnowledge {
	
	double min,max;
	StringList contrib;
	
	IntervalKnowledge(CyberApplication creator)  {
		super(creator);
	}
	public boolean related(api.ApplicationKnowledge k) {
		return ( this.getClass() == k.getClass() );
	}
	public boolean subsumes(api.ApplicationKnowledge k)  {
		IntervalKnowledge ki = (IntervalKnowledge) k;
		// Ignores min and max: this item subsumes k when every contributor of k is among its own,
		// e.g. contributors A,B subsume A.
		return ki.contrib.sublist(this.contrib);
	}
	
	public String logRepLong()  {
		return super.logRepLong()+
			" MinMax: ["+min+","+max+"]"+
			" Contrib: "+contrib.toString();
	}

	
}
