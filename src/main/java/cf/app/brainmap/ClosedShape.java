/*
 * A shape with a fill colour and an optional centred label, drawn as a filled polygon. Its area is
 * that of its lt/rb bounding box rather than of the polygon. Copy constructors build variants with
 * another line colour that keep the id, points and length.
 */
package cf.app.brainmap;

import cf.util.Dist;

/*
 * Represents Shape Elements which can have its fill attribute
 * function area() is implemented by means of rectangle algorithm  
 */

class ClosedShape extends Shape implements Cloneable{


	private static final long serialVersionUID = 1L;
	public Point2df textCenter;
	public String text = null;
	public Color fill;	
	
	public ClosedShape(String id,Color fill,Color line,Point2df[] points, int len,String text,Point2df textCenter) {
		super(id,line,points,len);
		this.fill=fill;
		this.text=text;
		this.textCenter=textCenter;
	}

	public ClosedShape(Color line, Point2df[] points, int len, Color fill, String text, Point2df textCenter) {
		// The id is a random long written in decimal.
		this(new Long(Dist.dist.rand().nextLong()).toString(),fill,line,points,len,text,textCenter);
	}

	public ClosedShape(Color fill,Color line,Point2df[] points, int len) {
		this(new Long(Dist.dist.rand().nextLong()).toString(), fill,line, points, len, null, null);		
	}	
	

	public ClosedShape(ClosedShape cs,String text,Point2df textCenter,Color c){
		// Keeps the id, points and length of cs but takes c as the line colour; the text and its
		// position come from the arguments.
		super(cs.id, c, cs.points, cs.length);
		this.fill=cs.fill;
		this.text=text;
		this.textCenter=textCenter;
	}
	
	public ClosedShape(ClosedShape cs,Color c) {
		this(cs,cs.text,cs.textCenter,c);
		color=c;
	}

	/**
	 * Bounding-box area: with lt (0,10) and rb (4,2) it gives 4*8 = 32, whatever the polygon's
	 * shape.
	 */
	public double area(){
		double dx=Math.abs(rb.x-lt.x);
		double dy=Math.abs(lt.y-rb.y);
		return (dx*dy);
	}


	@Override
	public void paint(GuiAdapter gui) {
		gui.drawFilledPolygon(points, length, color, fill);
		if(null!=text){
			// The label is drawn in the line colour, not the fill colour.
			gui.drawString(text, ALIGN.CENTER,textCenter,color);
		}
	}
	
	@Override
	public String toString() {
		return "ClosedShape-"+id;
	}
	
	@Override
	public ClosedShape clone() {
		return (ClosedShape) super.clone();
	}


}
