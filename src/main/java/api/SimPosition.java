/*
 * Models a point in the plane whose coordinates can be set directly through setPos or changed by a
 * move event that fires one time unit after move is called. A new move cancels any still-pending
 * earlier one, so when several moves are requested within one time unit only the last takes
 * effect. When the event fires, the coordinates are replaced and each attached PositionApplication
 * is notified through handlePositionUpdate.
 */
package api;

/** Position simulation model.
 */
public class SimPosition extends SimModel implements Position {
	
	private double posx=0.0;
	private double posy=0.0;
	
	public final double posx() { return posx; }
	public final double posy() { return posy; }
	public final void setPos(double posx, double posy) {
		this.posx = posx;
		this.posy = posy;
	}
	

	public SimPosition(SimWorld world) {
		this(world,null,null);
	}
	
	public SimPosition(SimWorld world, SimModel parent) {
		this(world,parent,null);
	}
	
	public SimPosition(SimWorld world, SimModel parent, String name)  {
		super(world,parent,name);
	}

	
	// ********************************************
	//  Debug
	// ********************************************
	
	public String logRepLong()  {
		return super.logRepLong()+" Position: ("+posx+","+posy+")";
	}
	
	public void addApplication(PositionApplication app)  {
		// The cast picks the general CyberApplication overload; without it the call would resolve
		// to this method again and recurse forever.
		addApplication((CyberApplication)app);
	}
	
	// ********************************************
	//  Move 
	// ********************************************
	
	// ****************************
	//  Move Event
	// ****************************
	
	class MoveEvent extends Event {
		SimPosition position;
		double newx,newy;
		MoveEvent(SimPosition owner, double delay, double newx, double newy)  {
			super(delay);
			this.position = owner;
			this.newx = newx;
			this.newy = newy;
		}
		public void handle()  {
			position.handleMoveEvent(this);
		}
	}

	// ****************************
	//  Move 
	// ****************************

	private MoveEvent lastMoveEvent;

	public void move(double newx, double newy)  {
		log("initiating move");
		if ((lastMoveEvent!=null) && (lastMoveEvent.pending()))  {
			lastMoveEvent.cancel();
			log("cancelling previous move");
		}
		// Coordinates stay unchanged until this event fires one time unit later.
		lastMoveEvent = new MoveEvent(this,1.0,newx,newy);
		postEvent(lastMoveEvent);
	}

	private void handleMoveEvent(MoveEvent e)  {
		log("completing move");
		posx = e.newx; 
		posy = e.newy;
		for ( CyberApplication app : allApplications() )  {
			if ( app instanceof PositionApplication )  {
				((PositionApplication)app).handlePositionUpdate();
			}
		}
	}

};
