/*
 * Connects Stage robot controllers to a single SimWorld shared by every controller. The static
 * steps run in this order: world_init_pre starts a round, seeds the random sources, forces
 * simulation flags and creates the world; world_init_after initializes it, builds the links and
 * registers a Wi-Fi receive callback for each robot; world_wrapup ends the round. Each controller
 * adds its Wi-Fi node to a shared list through setWifiNode. That must happen before
 * world_init_after, or the node gets no wireless links. update_link then switches the node's
 * outgoing links using Stage's neighbor report.
 */
package cf.sim.stage;

import cf.common.KnowledgeManager;
import cf.common.Model;
import cf.common.Param;
import cf.sim.SimEngine;
import cf.sim.SimNode;
import cf.sim.SimWorld;
import cf.sim.dtn.LinkType;
import cf.sim.dtn.SimLink;
import cf.util.Dist;
import cf.util.Log;

import java.util.LinkedList;

public class JavaStageCtrlCyberFramework extends JavaStageCtrl {
	// the wifi node of this robot, not of all robots
	private SimNode wifi_node;
	
	public JavaStageCtrlCyberFramework(int robot_p, int node_index)
	{
		super(robot_p, node_index);
	}
	
	/**
	 * This no-argument constructor ends the process if Stage support is off.
	 */
	public JavaStageCtrlCyberFramework()
	{
		if (!Param.EnableStage ){
			Log.stderr.println("Param.EnableStage should be on when using Stage");
			System.exit(1);
		}
	}
	
	/**
	 * Shared by all controllers; filled by setWifiNode, read by initLinks and update_link.
	 */
	private static LinkedList<SimNode> allWifiNodes = new LinkedList<SimNode>();
	private static SimWorld world;

	public SimWorld world() {return world;}
	
	public static void world_init_pre()
	{
		try {
			SimEngine.beginRound();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Both Dist objects get the same seed, so SimEngine and KnowledgeManager draw identically
		// seeded sequences; Dist.dist shares the SimEngine instance.
		long seed = System.currentTimeMillis();
		SimEngine.dist = new Dist(seed);
		KnowledgeManager.dist = new Dist(seed);
		Dist.dist = SimEngine.dist;
		
		if (Param.EnableStage == false) {
			Log.stderr.println("EnableStage Should Be ON");
			System.exit(1);
		}
		// Without the simulated network, Stage-driven links and transfers are turned off.
		if (!Param.UseSimNetwork) {
			Param.UseStageLinks = false;
			Param.UseStageTransfer = false;
		}
		// These flags are forced off whatever the configuration says.
		Param.UseRealNetwork = false;
		Param.RealTime = false;
		Param.SharedKnowledgeBase = false;
		Param.CyberThread = false;
		
		world = new SimWorld();
		
		SimEngine.log.println(1, "CyberFramework World created, World SIze: " + world.totModels());
	}

	// can be overridden by subclasses
	@Override
	public void init() {
		
	}
	
	public static void world_init_after()
	{
		world.initialize();
		SimEngine.log.println(1, "World Size: " + world.totModels());
		
		// this is for the parent-child and wifi links
		initLinks();
		
		addRcvMsgFn();
	}

	private static void addRcvMsgFn()
	{
		int num_robot_p = SimulationInterface.GetNumRobotP();
	    
	    int[] robot_p_v = SimulationInterface.GetRobotPVector(); 
	    
	    // One WifiRcv per robot handle, created without a controller.
	    for(int i=0; i< num_robot_p; i++){
	      WifiInterface._add_rcv_msg_fn(new WifiRcv(), robot_p_v[i]);
	    }
	}
	
	private static void initLinks() {
		
		// Every SimNode that has a parent gets a symmetric ParentChild link to it, brought up at
		// once; the parent is cast to SimNode.
		for (Model model : world.allModels())
		{
			if (model instanceof SimNode)
			{
				Model p = model.parent();
				if (p != null) {
					SimLink l = world.addSymmetricLink((SimNode) p, (SimNode) model,
							LinkType.ParentChild, Param.LinkCost, Param.LinkLatency, 
							 Param.LinkBandwidth, Param.LinkErrorRate);
					world.handleLinkChange(true, l);
				}
			}
		}		
		
		// Each ordered pair of distinct Wi-Fi nodes gets a one-way wireless link, so 3 nodes give
		// 6 links.
		for(SimNode me: allWifiNodes){
			for(SimNode you: allWifiNodes){
				if( me.index() != you.index()){
					// without stage links, the wifi links are brought up right away;
					// otherwise update_link() switches them
					if ((Param.UseStageLinks == false) 
						&& (Param.EnableStage == true) && Param.UseSimNetwork)
					{
						SimLink l = world.addLink(me,you,LinkType.Wireless,
								Param.LinkCost, Param.LinkLatency,  
								Param.LinkBandwidth, Param.LinkErrorRate);
						world.handleLinkChange(true, l);
					}
					else
					{
						world.addLink(me, you, LinkType.Wireless,
								Param.LinkCost, Param.LinkLatency,
								Param.LinkBandwidth, Param.LinkErrorRate);
					}
					
		      }
		    }
		 }
	}

	public static void world_wrapup()
	{
		try {
			SimEngine.endRound();
		} catch (Exception e) {
			e.printStackTrace();
		}
		SimEngine.rep.println("Final World State");
		SimNode.printAll(world);
	}

	public void setWifiNode(SimNode n)
	{
		this.wifi_node = n;
		allWifiNodes.add(n);
	}

	@Override
	public void update_link()
	{
		// Acts only when Stage drives the wireless links and this controller has a Wi-Fi node.
		if (Param.UseStageLinks && Param.EnableStage && Param.UseSimNetwork
				&& wifi_node != null)
		{
			SimNode me = wifi_node;
			WifiNeighbor[] wn = WifiInterface._GetLinkInfo(GetRobotP());
			// No neighbor report means every outgoing link of this node to a Wi-Fi node is taken
			// down.
			if (wn == null) {
				// shut off all my out-going links
				for(SimNode you: allWifiNodes)
				{
					for (SimLink l : me.outgoingLinks())
					{
						if (l.receiver().index() == you.index())
							world.handleLinkChange(false, l);
					}
				}
				return;
			}

			// For each other Wi-Fi node, every outgoing link to it, whatever its type, goes up if
			// Stage lists that node as a neighbor and down otherwise.
			for(SimNode you : allWifiNodes) {
				if( me.index() != you.index()) {
					if(is_NodeInNeighbor(you, wn)) {

						for (SimLink l : me.outgoingLinks())
						{
							if (l.receiver().index() == you.index())
								world.handleLinkChange(true, l);
								
						}

					} else {
						for (SimLink l : me.outgoingLinks())
						{
							if (l.receiver().index() == you.index())
								world.handleLinkChange(false, l);
						}
					}
				}
			}
		}
	}


	private boolean is_NodeInNeighbor(SimNode node, WifiNeighbor[] wn) {
		if ( wn == null) return false;
		for( WifiNeighbor n : wn ){
			// Matches on the Stage controller's node index, not on the SimNode index.
			if ( n.node_index == node.ctrl().GetNodeIndex())
				return true;
      	}
    	return false;
	}

	public static void log()
	{
		SimEngine.log.println(1, "--- SimEngine Time " + 
				Log.tf.format(SimEngine.time()) + " ---");
	}
	
}
