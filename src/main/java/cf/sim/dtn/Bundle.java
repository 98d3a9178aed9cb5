package cf.sim.dtn;

import cf.common.Param;
import cf.sim.SimEngine;
import cf.sim.SimNode;
import cf.sim.SimWorld;
import cf.util.Log;

public class Bundle extends TransmissionPayload {
  
	//-------------------------------------------------------------------------
	// Members
	//-------------------------------------------------------------------------

	// private
	private SimWorld world; 
	/**
	 * copy() keeps this number, so the original and its copies share one seq.
	 */
	private int seq;  // globally unique sequence number (for traceability)
	/**
	 * Static and shared by all worlds. The constructor is the only code here that advances it.
	 */
	private static int freshSeq;
	
	// constant
	private SimNode src;
	private Address dest;
	private Payload payload;

	// bundle status and statistics
	public BundleState status; 
	/**
	 * isBackground and isApp are both false for any payload that is not a DataPayload.
	 */
	public boolean isKnowledge() {
		return payload instanceof KnowledgePayload;
	}
	public boolean isData() {
		return payload instanceof DataPayload;
	}
	public boolean isBackground() {
		if (payload instanceof DataPayload) return ((DataPayload)payload).background();
		else return false;
	}
	public boolean isApp() {
		if (payload instanceof DataPayload) return !((DataPayload)payload).background();
		else return false;
	}
	public double earliestTransmissionTime = 0.0;
	private int transmissions;
	private double lastTimeTransmitted;
	private int hops;
	public double resources;
	private double timeCreated;
	private double timeToExpire;  // each bundle could have a limited timeToExpire
	public double timeDelivered; // timeDelivered minus timeCreated gives the delivery latency

	public double timeCreated() {
		return timeCreated;
	}
	
	public double timeDelivered() {
		return timeDelivered;
	}
	public int seq() {return seq;}
	
	public SimNode src() {return src;}
	public Address dest() {return dest;}
	public Payload payload() {return payload;}

	@Override
	public double realSize() {return payload.realSize();}
	
	public boolean created() {return status == BundleState.Created;}
	public boolean received() {return status == BundleState.Received;}
	/**
	 * A lost bundle also counts as discarded.
	 */
	public boolean discarded() {return status == BundleState.Discarded || status == BundleState.Lost;}
	
	public double timeToExpire() {
		return timeToExpire;
	}
	
	public boolean expired() {
		// A bundle created at time 10 with TTL 5 is expired from time 15 on, including exactly 15.
		return SimEngine.time() >= timeToExpire;
	}
	
	public int hops() {return hops;}
	public int transmissions() {return transmissions;}
	
	public double lastTimeTransmitted() {
		// Only meaningful after newTransmission has been called at least once on this bundle.
		assert(transmissions > 0);
		return lastTimeTransmitted;
	}
	
  //-------------------------------------------------------------------------
  // Constructor
  //-------------------------------------------------------------------------
	  
	private Bundle() {} // private constructor

	public Bundle(SimWorld world, Address dest, SimNode src, Payload payload, double TTL) {
		this.world = world;
		this.seq = freshSeq++;
		this.dest = dest;
		this.src = src;
		this.timeCreated = SimEngine.time();
		this.timeToExpire = timeCreated + TTL;
		this.payload = payload;
		this.status = BundleState.Created;
		this.resources = Param.BundleResources;
		// With KeepDataBundlesOnly set, only data bundles are recorded in the world list.
		if (Param.KeepBundles 
			&& (!Param.KeepDataBundlesOnly || isData())) 
				world.allBundles().add(this);
	}
	
	// this is not a full clone - transmission counters are not copied
	public Bundle copy() {
		Bundle b = new Bundle();
		b.world = world;
		b.seq = seq;
		b.src = src;
		b.dest = dest;
		b.hops= hops;
		b.resources = resources;
		b.timeCreated = timeCreated;
		b.timeToExpire = timeToExpire;
		b.payload = payload;
		b.status = status;
		if (Param.KeepBundles
			&& (!Param.KeepDataBundlesOnly || b.isData()))  
				world.allBundles().add(b);		
		return b;
	}
	
	//-------------------------------------------------------------------------
	// Log Report
	//-------------------------------------------------------------------------

	public String logRepShort() {
		return "Bundle(" + seq + ")";
	}

	public String logRepLong() {
		return logRepShort() + " : " + src.logRepShort() + " -> " + dest.logRepShort();
	}

  //-------------------------------------------------------------------------
  // Special Treatment in a Channel
  //-------------------------------------------------------------------------
  
	// Bundles should be considered part of the channel
	// They should be passed onto the link as is,
	// without being sent as packets.
    
	// Bundles are rejected only if they are not acknowledged/lost
	public void handleDiscard() {
		// Only a bundle that was created here or received can be discarded, never one in transit.
		assert status == BundleState.Created || status == BundleState.Received;
		status = BundleState.Discarded;
	}
	
	// Bundles are lost if the link goes down while
	// they are being transmitted
	public void handleLoss() {
		assert status == BundleState.InTransit;		
		status = BundleState.Lost;
	}
	
	@Override
	public boolean lost() {return status == BundleState.Lost;}
		
	// Bundles become useless if cut off
	@Override
	public void handleCutOff(double cutOffSize) {
		if (cutOffSize < Param.BundleHeaderSize) handleLoss(); 
		// cut-off bundle is not usable
		// unless CL/BA detects it, it will be seen
		// as a synchronization error
		else handleLoss();
		// we may have whole bundles from time to time
		// but let's not take any chances		
	}
	
	// Any error to a bundle means it is lost
	@Override
	public void handleError() {
		handleLoss();
		// this is not the same as cutoff, which cuts-off
		// part of a bundle. Bundle errors always means
		// the bundle is lost and not detectable.
		// it is the equivalent of a part error in a packet
		// without a CRC.
		// the solution is to use model zero errors or 
		// to use a reliable CL protocol, in which any
		// lost packet will be retransmitted	
	} 

  //-------------------------------------------------------------------------
  // Link Transmission
  //-------------------------------------------------------------------------
  
	public Bundle newTransmission() {
		// The counters are kept on the sender's bundle. The returned copy starts with zero
		// transmissions and is the one marked InTransit.
		transmissions++;
		lastTimeTransmitted = SimEngine.time();
		Bundle b = copy();
		b.status = BundleState.InTransit;
		return b;
	}

	public void handleReception(SimLink l) {
		assert status == BundleState.InTransit;		
		status = BundleState.Received;
		// Called on the in-transit copy. Hops and resources change on the receiver's copy only.
		hops++;
		resources-=1.0;
	}

  //-------------------------------------------------------------------------
  // Log Status
  //-------------------------------------------------------------------------

	public void print() {
		SimEngine.rep.println(logRepLong());
		SimEngine.rep.begin();
		SimEngine.rep.println("BundlePayload: " + payload.toString());
		SimEngine.rep.println(" RealSize: " + realSize() + 
			" Status: " + status.toString() + 
			" Hops: " + hops + 
			" TimeCreated: " + Log.tf.format(timeCreated) +
			" TimeToExpire: " + Log.tf.format(timeToExpire) + 
			" Transmissions: " + transmissions + 
			" LastTimeTransmitted: " + Log.tf.format(lastTimeTransmitted)  +
			" TimeDelivered: " + Log.tf.format(timeDelivered) +
			(timeDelivered == 0.0 ? "" : " TransitTime: " + Log.tf.format(timeDelivered-timeCreated)));		
		SimEngine.rep.end();
	}

	public static void printAll(SimWorld n) {
		for (Bundle b : n.allBundles()) b.print();
	}

}
