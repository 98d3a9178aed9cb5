package cf.app.brainmap;

/**
 * A string centred on its single point, shown while text is typed.
 */
public class Text extends Shape {
	private static final long serialVersionUID = 1L;
	public String text;

	public Text(String text, Color color, Point2df[] points) {
		super(null, color, points, points.length);
		this.text = text;
	}

	@Override
	public void paint(GuiAdapter gui) {
		gui.drawString(text, ALIGN.CENTER, points[0], color);
	}
}
