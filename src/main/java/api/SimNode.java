/*
 * Models a network node that holds a knowledge base and a set of applications, and spreads
 * application knowledge between nodes through simulation events. postKnowledge schedules a
 * KnowledgeReceivedEvent on every node of the world. When each one fires, the receiving node drops
 * knowledge that is expired or already covered. Otherwise it stores the knowledge in its own base
 * and hands it to each of its applications. print writes the node's state, knowledge and
 * applications as an indented report.
 */
package api;

/** Node simulation model.
 */
public class SimNode extends SimModel implements CyberNode {

	
	/**
	 * Per-node store consulted and updated for each received, unexpired knowledge item.
	 */
	private KnowledgeBase kb = new KnowledgeBase();

	public KnowledgeBase kb()  {
		return (kb);
	}
		
	/** Creates a new instance of SimNode.
	 * @param world the world where the node lives.
	 */
	public SimNode(SimWorld world)  {
		super(world);
	}
	
	public SimNode(SimWorld world, String name) {
		super(world,name);
	}

	
	// *****************************************
	// Debug
	// *****************************************

	public void print()  {
		SimEngine.rep.println("CyberNode "+logRepShort());
		SimEngine.rep.begin();
			SimEngine.rep.println("Local State:");
			SimEngine.rep.begin();
				SimEngine.rep.println(logRepLong());
			SimEngine.rep.end();
			SimEngine.rep.println("Local Knowledge:");
			SimEngine.rep.begin();
				kb.print();
			SimEngine.rep.end();
			SimEngine.rep.println("Applications:");
			SimEngine.rep.begin();
			for ( CyberApplication app : allApplications() )  {
				if ( app instanceof CyberApplication )  {
					SimEngine.rep.println("Application "+app.logRepShort());
					SimEngine.rep.begin();
						SimEngine.rep.println(app.logRepLong());
					SimEngine.rep.end();
				}
			}
			SimEngine.rep.end();
		SimEngine.rep.end();
	}

		
	// *****************************************
	//  Knowledge-Transmission 
	// *****************************************
	
	// **** Messaging **************************
	
	class KnowledgeReceivedEvent extends Event {
		SimNode node;
		ApplicationKnowledge k;
		KnowledgeReceivedEvent(SimNode receiver, double delay, ApplicationKnowledge k)  {
			super(delay);
			node = receiver;
			this.k = k;
		}
		protected void handle()  {
			node.handleKnowledgeReceivedEvent(this);
		}
	}

	public void postEvent(api.ApplicationEvent e) {
		postEvent((Event)e);
	}
	
	/** Delivers the knowledge to this node at once and to every other node after a random delay.
	 */
	public void postKnowledge(api.ApplicationKnowledge k) {
		log("posting knowledge: "+k.logRepLong());
		postEvent(new KnowledgeReceivedEvent(this,0.0,k));
		for (SimModel m : world.allModels())  {
			if ( m instanceof SimNode )  {
				SimNode dest = (SimNode) m;
				if ( dest != this )  {
					// The delay is drawn uniformly from 0 to twice Param.AvgDelay, so its mean is
					// AvgDelay; with AvgDelay 5, each other node gets the item somewhere between 0
					// and 10 time units later, in no fixed order.
					dest.postEvent(new KnowledgeReceivedEvent(dest,Dist.dist.sampleUniform(0.0,2.0*Param.AvgDelay),k));
					
				}
			}
		}
	}

	private void handleKnowledgeReceivedEvent(KnowledgeReceivedEvent e) {
		ApplicationKnowledge k = e.k;
		log("handling knowledge: "+k.logRepLong());
		if ( k.expired() )  {
			log("ignoring expired knowledge: "+k.logRepLong());
		} else {
			// A non-null result means stored knowledge already covers k, so k is logged and
			// dropped and no application sees it.
			ApplicationKnowledge kold = kb.ignore(k);
			if ( kold == null )  {
				kb.update(k);
				for ( CyberApplication app : allApplications() )  {
					if ( app instanceof CyberApplication )  {
						k.handle(app);
					}
				}
			} else {
				log("ignoring obsolete knowledge - subsumed or replaced by: "+kold.logRepLong());
			}
		}
	}
	
	
	
	
	
	};
