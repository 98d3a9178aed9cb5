/*
 * Shows one image at a time in a 640x480 window centred on the screen. Each image is loaded
 * through the AWT toolkit and painted at the panel's top-left corner. getInstance hands out one
 * shared window, which it creates on first use. Every image passed to showImage is also appended
 * to a list.
 */
package cf.app.brainmap.jre;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.util.ArrayList;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class ImageViewer extends JFrame {

	private static ImageViewer instance = null;
	
	private static int width = 640;
	private static int height = 480;

	/**
	 * The screen size is read once, when the class loads. On a 1920x1080 screen this places the
	 * window at (640, 300).
	 */
	private static int x = (Toolkit.getDefaultToolkit().getScreenSize().width - width)/2;
	private static int y = (Toolkit.getDefaultToolkit().getScreenSize().height - height)/2;

	private JPanel viewerPanel;

	private Image img = null;
	
	private ArrayList<Image> list;

	public static ImageViewer getInstance() {
		if(null == instance) {
			instance = new ImageViewer();
		}
		return instance;
	}
	
	/**
	 * The window becomes visible straight away, showing only the background until an image is set.
	 */
	public ImageViewer() {
		super();

		this.setSize(width, height);
		this.setLocation(x, y);
		list = new ArrayList<Image>();
		viewerPanel = new JPanel() {
			@Override
			public void paint(Graphics g) {
				// Only the background is drawn until showImage has been called once. The panel
				// observes the image, so it paints again as the image loads.
				super.paint(g);
				if(null != img) {
					g.drawImage(img, 0, 0, this);
				}
			}	
		};
		add(viewerPanel);
		this.setVisible(true);
	}
	
	public void showImage(String title, String path) {
		// createImage returns at once while the data loads in the background, so the repaint may
		// first draw nothing.
		img = Toolkit.getDefaultToolkit().createImage(path);
		list.add(img);
		this.setTitle(title);
		viewerPanel.repaint();
	}

	public void next() {
		
	}
	
	public void previous() {
		
	}
}
