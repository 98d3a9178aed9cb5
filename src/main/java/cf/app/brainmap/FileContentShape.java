/*
 * Shows file content as a file icon with its name beneath. The constructor places the bounds and a
 * closed nine-point square outline around the first point it is given. Painting uses the default
 * icon path that FileAdapter sets.
 */
package cf.app.brainmap;

/*
 * This class represents the File Content in form of file icon 
 */

class FileContentShape extends ContentShape implements Cloneable{

	private static final long serialVersionUID = 1L;

	public static final int IMAGE_SIZE = 50; // FileLogo Size
	public static final int TEXT_SIZE = 10;
	
	public static final int WIDTH = IMAGE_SIZE;
	public static final int HEIGHT = 60;

	public static final int POINT_INTERVAL=25;

	Point2df center;
	String text;


	public FileContentShape(FileURI uri,Color color, Point2df[] center) {
		super(uri, color,center,1);
		// Only the first element of the center array is used.
		this.center = new Point2df(center[0].x,center[0].y);
		this.text = uri.name;
		setBounds(this.center);
		setBorder();
	}
	
	public FileContentShape(FileURI uri,Point2df[] center) {
		this(uri, Color.BLACK, center);
	}
	
	
	/************************************************
	 *  Getter / Setter
	 ************************************************/
	public FileContentShape changeColor(FileContentShape s,Color c){
		FileContentShape fcs=clone();
		fcs.color=c;
		return fcs;
	}



	/**
	 * Walks a closed 50 by 50 square clockwise in 25-unit steps. For center (100,100) it starts at
	 * (75,70), goes to (125,70), then (125,120), then (75,120), and ends back at (75,70), which is
	 * points[8].
	 */
	private void setBorder(){
		float x=center.x-(POINT_INTERVAL);
		float y=center.y-(HEIGHT/2);
		length = 9;
		points = new Point2df[length];
		points[0] = new Point2df(x,y);

		for(int i=0;i<4;i++){
			for(int j=0;j<2&&0==(i%2);j++){
				if(i<2){x+=POINT_INTERVAL;}else{x-=POINT_INTERVAL;}
				points[2*i+j+1]=new Point2df(x,y);
			}
			for(int j=0;j<2&&1==i%2;j++){
				if(i<2){y+=POINT_INTERVAL;}else{y-=POINT_INTERVAL;}
				points[2*i+j+1]=new Point2df(x,y);
			}
		}
	}

	/**
	 * lt holds the larger y. For center (100,100) this gives lt (75,130) and rb (125,70), using
	 * integer halves 25 and 30.
	 */
	private void setBounds(Point2df center){
		lt.x=center.x-(WIDTH/2);
		lt.y=center.y+(HEIGHT/2);
		rb.x=center.x+(WIDTH/2);
		rb.y=center.y-(HEIGHT/2);
	}


	/**********************************************
	 * Shape Interface
	 **********************************************/



	@Override
	public void paint(GuiAdapter gui) {
		// The icon is centred 5 units above center, and the name is drawn against the bottom
		// bound.
		gui.drawImage(FileAdapter.getDefaultFileImagePath(), 
				new Point2df(center.x,center.y+5),IMAGE_SIZE,IMAGE_SIZE);
		gui.drawString(text, ALIGN.CENTER_BOTTOM, new Point2df(lt.x+(WIDTH/2),rb.y), color);
	}

	@Override
	public String toString() {
		return "FileContentShape-"+id +"("+uri.toString();
	}

	@Override
	public FileContentShape clone() {
		return (FileContentShape)super.clone();
	}

}
