package cf.app.brainmap;

import java.util.ArrayList;

/**
 * The window of BrainMap as SketchApp and the shapes see it. Points are map points (y up)
 * unless they come from the mouse, which gives screen points.
 */
public interface GuiAdapter {
	/* dialogs and panes */
	void attachFile();

	void failedToLoadSession(String errmsg);

	void successToLoadSession();

	void successToSaveSession();

	void failedToSaveSession();

	void successToAttachFile();

	void showDrawingPane(String title);

	void hideDrawingPane();

	void sessionbrowser();

	void updateSessions(ArrayList<Session> sessions);

	void popupMsg(String msg);

	void popupmenu(Point2df p);

	/* drawing, called back by Shape.paint */
	void drawLine(Point2df[] points, int length, Color color);

	void drawString(String str, ALIGN align, Point2df p, Color color);

	void drawFilledRect(Point2df lt, float width, float height, Color color);

	void drawFilledCircle(Point2df center, float radius, Color color);

	void drawFilledPolygon(Point2df[] points, int length, Color lineColor, Color fillColor);

	void drawImage(String path, Point2df center, float width, float height);

	Point2df projectToScreen(Point2df p);

	Point2df projectToMap(Point2df p);

	void enableKeyInput();

	void disableKeyInput();

	/* the shapes shown; false when a shape with the same id is shown already */
	boolean addShapeKnowledge(ShapeKnowledge s);

	void removeAllShapeKnowledge();

	void removeShapeKnowledge(ShapeKnowledge s);

	ShapeKnowledge getShapeKnowledge(String id);

	/** Marks the shape with this id as selected and returns it, or null if none is shown. */
	ShapeKnowledge selectShapeKnowledge(String id);

	void addTempShape(Shape s);

	void removeTempShape();

	int shapeNum();

	/* panning: vector is the offset from where startToMoveScreen was called */
	void moveScreen(Point2df vector);

	void startToMoveScreen();

	void finishToMoveScreen();
}
