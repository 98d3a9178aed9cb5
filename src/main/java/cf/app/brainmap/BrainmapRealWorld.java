package cf.app.brainmap;

import cf.app.brainmap.jre.JREGuiAdapter;
import cf.real.RealNode;
import cf.real.RealWorld;

/**
 * One node with the BrainMap window, a FileAdapter and the four apps, which the events and the
 * knowledge reach through the statics.
 */
public class BrainmapRealWorld extends RealWorld {
	public static BrainmapApp brainmapApp;
	public static SketchApp sketchApp;
	public static GraphApp graphApp;
	public static CDApp cdApp;

	public BrainmapRealWorld() throws Exception {
		RealNode node = new RealNode(this, "BrainmapNode");
		FileAdapter fa = new FileAdapter();
		// the shipped file icon, where the file shapes look for it
		fa.copyFile(BrainmapRealWorld.class.getResourceAsStream("/res/file.png"), FileAdapter.getDefaultFileImagePath());
		brainmapApp = new BrainmapApp(node);
		sketchApp = new SketchApp(node, new JREGuiAdapter(), fa);
		graphApp = new GraphApp(node);
		cdApp = new CDApp(node);
	}
}
