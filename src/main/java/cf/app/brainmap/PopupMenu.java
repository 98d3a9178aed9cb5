package cf.app.brainmap;

import cf.app.brainmap.events.PopupMenuEvent;

/**
 * The menu opened on a shape, in map coordinates: one row per item of PopupMenuEvent.menus, or,
 * once showPalette is called, a grid of the colours to choose from.
 */
public class PopupMenu {
	public static final int MENU_NUM = PopupMenuEvent.menus.length;
	private static final int PALETTE_COLUMNS = 4, OFFSET = 10;
	private static final Color[] PALETTE = java.util.Arrays.copyOf(Color.values(), Color.values().length - 1);

	private final Point2df screenLt;
	private final int frameWidth, frameHeight, width, rowHeight;
	private Point2df lt;
	private int height;
	private boolean palette = false;

	/**
	 * Opens the menu just right of and below p (so that a second click on p closes it), moved as
	 * needed to lie within the frame whose left-top corner shows the map point screenLt.
	 */
	public PopupMenu(Point2df p, Point2df screenLt, int width, int height, int frameWidth, int frameHeight) {
		this.screenLt = screenLt;
		this.width = width;
		this.rowHeight = height / MENU_NUM;
		this.frameWidth = frameWidth;
		this.frameHeight = frameHeight;
		this.lt = new Point2df(p.x + OFFSET, p.y - OFFSET);
		place(height);
	}

	private void place(int height) {
		this.height = height;
		float x = Math.max(screenLt.x, Math.min(lt.x, screenLt.x + frameWidth - width));
		float y = Math.min(screenLt.y, Math.max(lt.y, screenLt.y - frameHeight + height));
		lt = new Point2df(x, y);
	}

	public void showPalette() {
		palette = true;
		place(rowHeight * ((PALETTE.length + PALETTE_COLUMNS - 1) / PALETTE_COLUMNS));
	}

	public void paint(GuiAdapter gui) {
		gui.drawFilledRect(lt, width, height, Color.LIGHT_GRAY);
		if (palette) {
			float cell = (float) width / PALETTE_COLUMNS;
			for (int i = 0; i < PALETTE.length; i++) {
				Point2df c = new Point2df(lt.x + (i % PALETTE_COLUMNS) * cell, lt.y - (i / PALETTE_COLUMNS) * rowHeight);
				gui.drawFilledRect(new Point2df(c.x + 2, c.y - 2), cell - 4, rowHeight - 4, PALETTE[i]);
			}
		} else {
			for (int i = 0; i < MENU_NUM; i++) {
				gui.drawString(PopupMenuEvent.menus[i], ALIGN.LEFT_TOP, new Point2df(lt.x + 5, lt.y - i * rowHeight - 10), Color.BLACK);
			}
		}
	}

	/**
	 * The item at the map point p ("Edit Color,NAME" for a colour), or null outside the items.
	 */
	public String selectMenu(Point2df p) {
		if (p.x < lt.x || p.x >= lt.x + width || p.y > lt.y || p.y <= lt.y - height) {
			return null;
		}
		int row = (int) ((lt.y - p.y) / rowHeight);
		if (!palette) {
			return row < MENU_NUM ? PopupMenuEvent.menus[row] : null;
		}
		int i = row * PALETTE_COLUMNS + (int) ((p.x - lt.x) * PALETTE_COLUMNS / width);
		return i < PALETTE.length ? "Edit Color," + PALETTE[i] : null;
	}
}
