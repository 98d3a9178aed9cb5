/*
 * Carries a shape, two optional strings and two flags to the application as an event.
 */
package cf.app.brainmap.events;

import cf.api.ApplicationEvent;
import cf.app.brainmap.BrainmapRealWorld;
import cf.app.brainmap.Shape;

public class ShapeEvent extends ApplicationEvent {

	public Shape s;

	public String n1;
	public String n2;
	public boolean checkDuplication;
	public boolean editShapeOnly;

	public ShapeEvent(Shape s, String n1, String n2, boolean checkDuplication, boolean editShapeOnly) {
		super(BrainmapRealWorld.brainmapApp, 0.0);

		this.n1 = null;
		this.n2 = null;
		
		this.s = s;
		this.checkDuplication = checkDuplication;
		this.editShapeOnly = editShapeOnly;
		// A lone second string is moved into the first slot, so n2 is never set while n1 is null.
		if(null == n1 && null != n2) {
			this.n1 = n2;
			this.n2 = n1;
		}
		else {
			this.n1 = n1;
			this.n2 = n2;
		}
	}
}
