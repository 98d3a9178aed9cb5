/*
 * Tracks which Place a node occupies in the world's SimMobility model and moves it between places
 * with a delay. move() checks the target place and that a transition to it exists, then posts a
 * MoveEvent on this model's node, delayed by Param.MobilityTransitionDelay. When that event is
 * handled, handleMoveEvent fires the transition and, if it succeeds, records the new place and
 * calls handlePositionUpdate on every PositionApplication. The field lastMoveEvent is shared by
 * move() and stop(), so only one move can be pending at a time. stop() cancels a pending move
 * before it takes effect.
 */
package cf.sim.pn.devices;

import cf.api.CyberApp;
import cf.api.CyberApplication;
import cf.api.devices.PositionApplication;
import cf.api.devices.PositionMobility;
import cf.common.Event;
import cf.common.Model;
import cf.common.Node;
import cf.common.Param;
import cf.sim.SimNode;
import cf.sim.SimWorld;
import cf.sim.pn.Place;
import cf.sim.pn.SimMobility;
import cf.util.Log;

public class SimPositionMobility extends Model implements PositionMobility {
	SimWorld world;
	/**
	 * Cached place: null until getPlace() finds one, then replaced only after a successful move.
	 */
	private Place current_place = null;
	
	/**
	 * Most recently posted move, cleared when it completes; move() refuses to start while it is
	 * pending, and stop() cancels it.
	 */
	private MoveEvent lastMoveEvent;
	
	public SimPositionMobility(SimWorld world, Model parent, String name)
	{
		super(world, parent, name);
		this.world = world;
	}
	
	public SimPositionMobility(SimWorld world, Model parent)
	{
		this(world, parent, null);
		this.world = world;
	}
	
	public SimPositionMobility(SimWorld world)
	{
		this(world, null, null);
		this.world = world;
	}

	@Override
	public String logRepLong() {
		if (current_place != null)
		{
			return super.logRepLong() + "PositionMobility: " +
				"(" + current_place.logRepShort() + ")";
		}
		else
		{
			return super.logRepLong() + "PositionMobility: " +
			"(" + "?" + ")";
		}
		
	}

	@Override
	public void addApplication(PositionApplication app)
	{
		this.addApplication((CyberApplication)app);
	}
	
	// Place is only stored in PositionMobility
	// a network node should ask PositionMobility for its Place
	@Override
	public Place getPlace()
	{
		// Once a place is cached, the world is not asked again, so only handleMoveEvent changes
		// the answer.
		if (current_place != null)
			return current_place;
		
		SimNode node = getTopParentNode();
		// SimMobility needs to know which node fires() it transitions
		SimMobility sm = world.sm();
		Place p = sm.getPlace(node);
		
		// A null lookup is not cached, so later calls retry it.
		if (p != null)
		{
			current_place = p;
			return p;
		}
		
		return null;
	}
	
	// CyberApp is a CyberApplication
	// It should have a node
	private SimNode getTopParentNode()
	{
		// Only the first CyberApp in allApplications() order decides the node; any others are
		// ignored.
		for (CyberApplication app : this.allApplications())
		{
			if (app instanceof CyberApp)
			{
				CyberApp ca = (CyberApp)app;
				SimNode node = (SimNode) ca.node;
				return getTopParent(node);
			}
		}
		return null;
	}
	
	/**
	 * Climbs while the parent is a SimNode: if node A's parent is SimNode B, and B's parent is not
	 * a SimNode, the result is B.
	 */
	private SimNode getTopParent(SimNode node)
	{
		if (node.parent() != null && node.parent() instanceof SimNode)
			return getTopParent((SimNode)node.parent());
		else
			return node;
	}
	
	/**
	 * Carries the node and target captured when move() ran, so the transition fires for that pair
	 * once the delay elapses.
	 */
	class MoveEvent extends Event
	{
		SimPositionMobility position_mobility;
		Place p_togo;
		SimNode n;
		
		MoveEvent(SimPositionMobility position_mobility, double delay, SimNode n, Place p_togo)
		{
			super(delay);
			this.position_mobility = position_mobility;
			this.p_togo = p_togo;
			this.n = n;
		}

		@Override
		public void handle()
		{
			position_mobility.handleMoveEvent(this);
		}
	}
	
	private void handleMoveEvent(MoveEvent e)
	{
		log("completing move");
		// This local shadows the field; getPlace() returns the cached place from before the move.
		Place current_place = getPlace();
		Place togo_place = e.p_togo;
		
		// Current Place will be updated
		if (world.sm().fire(e.n, current_place, togo_place) == false)
		{
			Log.stderr.println("there's no transition from " + 
					current_place.logRepShort() + " to " + togo_place.logRepShort());
			log("there's no transition from " + 
					current_place.logRepShort() + " to " + togo_place.logRepShort());
			return; // the place stays, and no application is told of a move
		}
		// The field is set only after fire() succeeds, so applications notified below see the new
		// place through getPlace().
		this.current_place = togo_place;
		
		for (CyberApplication app : allApplications())
		{
			if (app instanceof PositionApplication)
			{
				PositionApplication pa = (PositionApplication) app;
				pa.handlePositionUpdate();
			}
		}
		
		lastMoveEvent = null;
	}
	
	// return the place being moved to, or null if no move was started
	@Override
	public Place move(String placeToGo)
	{
		log("initiating move");
		
		SimNode node = getTopParentNode();
		
		Place current_place = getPlace();
		Place togo_place = world.sm().getPlace(placeToGo);
		
		// Each failed check logs to both stderr and the model log, then returns null without
		// posting any event.
		if (current_place == null)
		{
			Log.stderr.println(node.logRepShort() + " has no place ");
			log(node.logRepShort() + " has no place ");
			return null;
		}
		
		if (togo_place == null)
		{
			Log.stderr.println("there's no place whose name is " + placeToGo);
			log("there's no place whose name is " + placeToGo);
			return null;
		}
		
		if (current_place == togo_place)
		{
			Log.stderr.println("try to move to same place " + placeToGo);
			log("try to move to same place " + placeToGo);
			return null;
		}
		
		// This only checks that a transition exists; the transition actually fires later in
		// handleMoveEvent, and can still fail there.
		if (world.sm().available(current_place, togo_place) == null)
		{
			Log.stderr.println("there's no transition from " + 
					current_place.logRepShort() + " to " + togo_place.logRepShort());
			log("there's no transition from " + 
					current_place.logRepShort() + " to " + togo_place.logRepShort());
			return null;
		}
		
		// only initiate move when the last one is done
		if (lastMoveEvent != null && lastMoveEvent.pending())
		{
			log("there's un-finished move");
			return null;  // will not move state
		}
		
		// update-position will be delayed to end of move
		// lastMoveEvent will be used in stop()
		lastMoveEvent = new MoveEvent(this, Param.MobilityTransitionDelay, node, togo_place);
		Node my_node = getNode();
		if (my_node != null)
		{
			my_node.postEvent(lastMoveEvent);
			return togo_place;
		}
		else
			return null;
	}
	
	public void stop()
	{
		// A cancelled event is never handled, so the place stays where it was and no application
		// is told.
		if (lastMoveEvent != null && lastMoveEvent.pending())
		{
			lastMoveEvent.cancel();
			log("stopping previous move");
		}
	}

}
