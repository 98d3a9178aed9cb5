package cf.sim.mason.devices;

import cf.api.CyberApplication;
import cf.api.devices.Position3D;
import cf.api.devices.PositionApplication;
import cf.common.Event;
import cf.common.Model;
import cf.sim.mason.SimWorldMason;

/**
 * Simulated 3D position device. A move takes effect one time unit after move() is called, through
 * a posted MoveEvent.
 */
public class SimPosition3D extends Model implements Position3D {
    // Common Properties
	private double posx = 0.0; // current x position
	private double posy = 0.0; // current y position
	private double posz = 0.0; // current z position
	public final double posx() { return posx; }
	public final double posy() { return posy; }
	public final double posz() { return posz; }
	/**
	 * Sets the coordinates at once; unlike a completed move, it neither calls update() nor
	 * notifies applications.
	 */
	public final void setPos(double posx, double posy, double posz) {
        this.posx = posx; this.posy = posy; this.posz = posz;
	}

    public SimPosition3D(SimWorldMason world) {
	    this(world, null, null);
    }
    public SimPosition3D(SimWorldMason world, Model parent) {
        this(world, parent, null);
    }
    public SimPosition3D(SimWorldMason world, Model parent, String name) {
        super(world, parent, name);
        // Runs from the constructor, so a subclass override executes before the subclass's own
        // field initializers.
        update();
    }

	// Logging
	public String logRepLong() { 
		return super.logRepLong() + " Position: " + "(" + posx + "," + posy + "," + posz + ")"; 
	}

    /**
     * Called whenever the position has changed and been updated.  Does
     * nothing by default, but should be overridden by subclasses which need
     * to react to this change in some way.
     */
    public void update() {
        // Does nothing by default.
    }

    public void addApplication(PositionApplication app) {
        addApplication((CyberApplication)app);
    }

	// Event type for a delayed move.
	class MoveEvent extends Event {
        SimPosition3D position;
        double newx, newy, newz;
		MoveEvent(SimPosition3D position, double delay, double newx, double newy, double newz) {
			super(delay);
			this.position = position; 
            this.newx = newx; this.newy = newy; this.newz = newz;
		}
		public void handle() {
            position.handleMoveEvent(this);
        }
	}

    private MoveEvent lastMoveEvent;

	// Cancel any pending move, then schedule the new one.
	public void move(double newx, double newy, double newz) {
		log("initiating move");
		// At most one move is pending: a new move drops the earlier pending one, so only the
		// latest target is reached.
		if (lastMoveEvent != null && lastMoveEvent.pending()) {
            lastMoveEvent.cancel(); // cancel last MoveEvent -- if pending
		    log("cancelling previous move");
        }
        // Delay 1 matches minimumDelay().
        lastMoveEvent = new MoveEvent(this,1,newx,newy,newz);
		postEvent(lastMoveEvent); // post new MoveEvent
	}

	// Move current position.  Notify applications.
	private void handleMoveEvent(MoveEvent e) {
		log("completing move");
        // Coordinates change before update() and the notifications, so both see the new position.
        posx = e.newx; posy = e.newy; posz = e.newz;
        update();
		for (CyberApplication app : allApplications()) {
            if (app instanceof PositionApplication) {
			    ((PositionApplication)app).handlePositionUpdate();
            }
		}
	}

	// Delay of a move.
    public double minimumDelay() { return 1; }
	
	// Terminate position device.
	public void terminate() { }
}
