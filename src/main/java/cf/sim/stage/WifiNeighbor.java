/*
 * Holds one neighbor from the Wi-Fi link report; update_link uses only node_index, and print()
 * calls pose.get_str(), so pose must be set before printing.
 */
package cf.sim.stage;

import cf.util.Log;

public class WifiNeighbor {
	public int node_index;
	public long id;
	public Pose pose;
	public String essid;
	public String mac;
	public String ip_in;
	public double db;
	
	WifiNeighbor(){}
	
	public void print()
	{
		Log.stdout.println("Node Index: " + node_index);
	    Log.stdout.println("id : " + id);
	    Log.stdout.println("Pose: " + pose.get_str());
	    Log.stdout.println("Essid: " + essid);
	    Log.stdout.println("Mac: " + mac);
	    Log.stdout.println("Ip : " + ip_in);
	    Log.stdout.println("Db : " + db);
	    
	}
}
