/*
 * Payload for data bundles whose real size adds the fixed Param.BundleHeaderSize to the body size,
 * so a body of 1000 with a header of 40 reports 1040. background is read by Bundle.isBackground
 * and Bundle.isApp.
 */
package cf.sim.dtn;

import cf.common.Param;
import cf.util.Log;

public class DataPayload extends Payload {

	private boolean background;
	
	public boolean background() {return background;}
	
	private double size;
	
	@Override
	public double realSize() {
		return Param.BundleHeaderSize + size;
	} 
	
	public DataPayload(double size, boolean background) {
		this.size = size;
		this.background = background;
	}
	
	@Override
	public String logRepShort() {
		return Log.getClassName(this) + "(" + Log.precision(0, realSize()) + ")";
	}
	
	@Override
	public String logRepLong() {
		return Log.getClassName(this) + " " +
			"Data Size" + ": " + Log.precision(0, realSize());
	}
	
}
