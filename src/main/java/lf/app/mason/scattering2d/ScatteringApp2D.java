/*
 * Scatters nodes through shared position knowledge. Each node posts its position at start and
 * after every device update, and records the latest position of every other node in parallel
 * arrays indexed together. A timer event that fires every time unit moves the node by a uniform
 * random step in [-1,1] on each axis. It moves only when at least three recorded nodes are closer
 * than 100.
 */
package lf.app.mason.scattering2d;

import cf.api.ApplicationKnowledge;
import cf.api.CyberApp;
import cf.api.CyberNode;
import cf.api.devices.Position2D;
import cf.api.devices.PositionApplication;
import cf.util.Dist;

import java.util.Arrays;

class ScatteringApp2D extends CyberApp implements PositionApplication {
	Position2D pos;
	int numnodes=0;
	/**
	 * Room for 100 nodes at first; full arrays double in size for a further node.
	 */
	String node[] = new String[100];
	double posx[] = new double[100];
	double posy[] = new double[100];
	
	ScatteringApp2D(CyberNode n, Position2D pos){
		super(n);
		this.pos = pos;
		pos.addApplication(this);
	}
	
	public double posx(){
		return pos.posx();
	}
	
	public double posy(){
		return pos.posy();
	}
	
	public void move(double x, double y){
		pos.move(x,y);
	}
	
	/**
	 * Linear scan over only the first numnodes entries; slots beyond that are unused.
	 */
	public boolean known(String r){
		for(int i=0; i<numnodes; i++){
			if(node[i].equals(r)){ 
				return true;
			}
		}
		return false;
	}
	
	public String logRepLong(){
		return super.logRepLong()
				+ " Position: " + "(" + posx()+ "," + posy() + ")" + " KnownNodes: " + numnodes
				+ " Neighbors: " + countNeighbors()  ;
	}
	double distance(int i){
		double dx = posx() - posx[i];
		double dy = posy() - posy[i];
		return Math.sqrt(dx*dx+dy*dy);
	}
	int countNeighbors(){
		int c=0;
		for(int i=0; i<numnodes; i++){
			// Uses the last posted positions, so a peer counts with its most recent report rather
			// than its live location.
			if(distance(i)<100){
				c++;
			}
		}
		return c;
	}
	@Override
	public void initialize(){
		super.initialize();
		log("initialization");
		postPosition();
		// First event fires at once; each later one is rescheduled one time unit ahead.
		postEvent(0.0);
	}
	
	@Override
	public void handleEvent(){
		double dx = Dist.dist.sampleUniform(-1,1);
		double dy = Dist.dist.sampleUniform(-1,1);
		int closeneighbors = countNeighbors();
		log("close neighbors: "+closeneighbors);
		// Nodes with fewer than three close neighbours stay where they are.
		if(closeneighbors>=3){
			move(posx()+dx,posy()+dy);
		}
		postEvent(1.0);
	}
	
	@Override
	public void handlePositionUpdate(){
		log("new position: (" + posx()+ "," + posy() + ")");
		postPosition();
	}
	
	void postPosition(){
		log("posting position: (" + posx()+ "," + posy() + ")");		
		PositionKnowledge kposition = new PositionKnowledge(this);
		kposition.posx = posx();
		kposition.posy = posy();
		postKnowledge(kposition);
	}
	
	@Override
	public void handleKnowledge(ApplicationKnowledge knew){
		if(knew instanceof PositionKnowledge){
			handlePosition((PositionKnowledge)knew);
		}
	}
	
	void handlePosition(PositionKnowledge knew){
		log("handling position: (" + knew.posx + "," + knew.posy + ")" + " from "+knew.creator());
		String n = knew.creator();
		// Ignores knowledge this app created itself, compared by reference with name().
		if(n != name()){
			if(!known(n)){
				log("position for new node");
				if (numnodes == node.length) {
					node = Arrays.copyOf(node, 2 * numnodes);
					posx = Arrays.copyOf(posx, 2 * numnodes);
					posy = Arrays.copyOf(posy, 2 * numnodes);
				}
				node[numnodes] = knew.creator();
				posx[numnodes] = knew.posx;
				posy[numnodes] = knew.posy;
				numnodes++;
			}
			else{
				// Overwrites the stored coordinates of every entry whose name matches the creator.
				for(int i=0; i<numnodes; i++){
					if(knew.creator().equals(node[i])){
						log("position for known node");
						posx[i] = knew.posx;
						posy[i] = knew.posy;
					}
				}
			}
		}
	}
}
