/*
 * A drawable polyline shape with optional filled circles at its ends, built on Shape's id, color,
 * points and length.
 */
package cf.app.brainmap;

import cf.util.Dist;

class Line extends Shape implements Cloneable
{
    private static final long serialVersionUID = 1L;

    public static final int CIRCLE_R = 5;
    
    boolean head;
    boolean tail;

    public Line( Color color, boolean head, boolean tail, Point2df[] points, int len )
    {
        // The id is a random long from Dist.dist.rand() written as decimal text.
        this( new Long( Dist.dist.rand().nextLong()).toString(), color, head, tail, points, len );
    }
    
    public Line( String id, Color color, boolean head, boolean tail, Point2df[] points, int len )
    {
        super( id, color, points, len );
        this.head = head;
        this.tail = tail;
    }
    
    /**
     * Keeps l's id, end flags and points, but draws in color c.
     */
    public Line( Line l, Color c )
    {
        this( l.id, c, l.head, l.tail, l.points, l.length );
    }
    
    public void setHead( boolean head )
    {
        this.head = head;
    }
    
    public void setTail( boolean tail )
    {
        this.tail = tail;
    }
    
    /**
     * Draws the first length points as a line. When head is set it adds a circle of radius
     * CIRCLE_R (5) at points[0], and when tail is set one at points[length-1]. A tail on a
     * zero-length line indexes points[-1] and throws.
     */
    public void paint( GuiAdapter gui )
    {
        gui.drawLine( points, length, color );
        if( head )
            gui.drawFilledCircle( points[0], (float)CIRCLE_R, color );
        if( tail )
            gui.drawFilledCircle( points[length-1], (float)CIRCLE_R, color );
    }
    
    public String toString()
    {
        return "Line-" + id;
    }
    
    public Line clone()
    {
        return (Line)super.clone();
    }
}
