/*
 * Simulated 2D position device in which move does not change the coordinates at once but posts a
 * MoveEvent, with delay 1, to the node's event queue. Only when that event is handled are posx and
 * posy set and each attached PositionApplication told through handlePositionUpdate. Only the
 * latest move is tracked in lastMoveEvent, and a new move or stop cancels it if it is still
 * pending.
 */
package cf.sim.basic.devices;

import cf.api.CyberApplication;
import cf.api.devices.Position;
import cf.api.devices.PositionApplication;
import cf.common.Event;
import cf.common.Model;
import cf.sim.SimWorld;

public class SimPosition extends Model implements Position {

	private double posx = 0.0;
	private double posy = 0.0;

	public final double posx() {return posx;}
	public final double posy() {return posy;}
	
	public final void setPos(double x, double y) {
		posx = x; posy = y;
	}
	
	public SimPosition(SimWorld world) {
		this(world, null, null);
	}

	public SimPosition(SimWorld world, Model parent) {
		this(world, parent, null);
	}

	public SimPosition(SimWorld world, Model parent, String name) {
		super(world, parent, name);
	}

	@Override
	public String logRepLong() {
		return super.logRepLong() + " Position: "
		+ "(" + posx + "," + posy + ")";
	}
  
	//-------------------------------------------------------------------------
	// Position Applications
	//-------------------------------------------------------------------------

	@Override
	public void addApplication(PositionApplication app) {
		// The cast routes the call to the base-class registration; handleMoveEvent later filters
		// allApplications() back down to PositionApplication.
		addApplication((CyberApplication)app);
	}
	
	//-------------------------------------------------------------------------
	// Move Model 
	//-------------------------------------------------------------------------

	class MoveEvent extends Event {
		SimPosition position;
		double newx, newy;
		MoveEvent(SimPosition position, double delay, double newx, double newy) {
			super(delay);
			this.position = position;
			this.newx = newx; this.newy = newy;
		}
		@Override
		public void handle() {
			position.handleMoveEvent(this);
		}
	}

	private MoveEvent lastMoveEvent;
	
	@Override
	public void move(double newx, double newy) {
		log("initiating move");
		if (lastMoveEvent != null && lastMoveEvent.pending()) {
			lastMoveEvent.cancel(); // cancel the last move that is still pending
			log("cancelling previous move");
		}
		// Cancelling first keeps a stale target from landing later: move(3,4) then move(5,6)
		// before the first fires cancels the first, so the position ends at (5,6).
		lastMoveEvent = new MoveEvent(this, 1, newx, newy);
		getNode().postEvent(lastMoveEvent);
	}
	
	private void handleMoveEvent(MoveEvent e) {
		log("completing move");
		// Coordinates are set before the loop so handlers that read posx() and posy() see the new
		// values.
		posx = e.newx; posy = e.newy;
		for (CyberApplication app : allApplications())
			if (app instanceof PositionApplication)
				((PositionApplication)app).handlePositionUpdate();		
	}
	
	@Override
	public void stop() {
		if (lastMoveEvent != null && lastMoveEvent.pending()) {
			lastMoveEvent.cancel(); // cancel the last move
			log("stopping previous move");
		}
	}

}
