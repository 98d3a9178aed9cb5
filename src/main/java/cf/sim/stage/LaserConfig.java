/*
 * Holds a laser sensor's settings, with public fields set outside this class because the
 * package-private constructor sets nothing; print() writes them to stdout.
 */
package cf.sim.stage;

import cf.util.Log;

public class LaserConfig {
	public int sample_count;
	public int resolution;
	public double bound_min;
	public double bound_max;
	public double fov;
	
	LaserConfig(){}

	public void print()
	{
	    Log.stdout.println("laser config, sample_count: " + sample_count
	    		+ ", resolution: " + resolution + ", bound_min: " + bound_min
	    		+ ",bound_max: " + bound_max + ",fov: " + fov);
	}
}
