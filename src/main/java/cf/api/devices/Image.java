package cf.api.devices;

import java.io.Serializable;

/**
 * A picture of an area taken at some time.
 */
public class Image implements Serializable {
	private static final long serialVersionUID = 1L;
	private final Area area;
	private final double time;

	public Image(Area area, double time) {
		this.area = area;
		this.time = time;
	}

	public String logRepLong() {
		return "Image(" + area + ", " + time + ")";
	}
}
