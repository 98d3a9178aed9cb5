/*
 * Carries the coordinates that ScatteringApp2D nodes post to one another; both stay NaN until the
 * poster sets them.
 */
package lf.app.mason.scattering2d;

import cf.api.ApplicationKnowledge;
import cf.api.CyberApplication;

class PositionKnowledge extends ApplicationKnowledge{
	double posx = Double.NaN;
	double posy = Double.NaN;

	PositionKnowledge(CyberApplication creator){
		super(creator);
	}
	
	public String logRepLong(){
		return super.logRepLong()
		+ " Position: " + "(" + posx + "," + posy + ")";
	}

}
