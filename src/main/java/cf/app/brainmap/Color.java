package cf.app.brainmap;

/**
 * The colours of the map. The last three are never an engine's colour: RED marks temporary and
 * selected shapes, WHITE is the background and NONE is no fill.
 */
public enum Color {
	BLACK, CYAN, YELLOW, BLUE, GRAY, DARK_GRAY, GREEN, LIGHT_GRAY, MAGENTA, ORANGE, PINK, RED, WHITE, NONE
}
