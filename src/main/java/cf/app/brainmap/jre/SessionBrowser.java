/*
 * Builds a Swing window whose buttons turn user actions into SessionEvents posted to the shared
 * brainmapApp. Create posts a new session owned by this engine, Join posts the selected entry, and
 * Load hands over to the GUI adapter. updateSessions refills the list and may be called from any
 * thread.
 */
package cf.app.brainmap.jre;

import cf.app.brainmap.BrainmapRealEngine;
import cf.app.brainmap.BrainmapRealWorld;
import cf.app.brainmap.Session;
import cf.app.brainmap.events.SessionEvent;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Point;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * The window listing the live sessions, to create a session, join the selected one or load a
 * saved map. Closing it ends the program.
 */
public class SessionBrowser extends JFrame {
	/**
	 * Backs the JList and is changed only inside invokeLater, so only on the Swing event thread.
	 */
	private final DefaultListModel<Session> model = new DefaultListModel<Session>();
	private final JList<Session> list = new JList<Session>(model);

	public SessionBrowser(JREGuiAdapter gui, Point location) {
		super("BrainMap Sessions");
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		setSize(360, 600);
		JPanel buttons = new JPanel(new GridLayout(1, 3));
		JButton create = new JButton("Create"), join = new JButton("Join"), load = new JButton("Load");
		buttons.add(create);
		buttons.add(join);
		buttons.add(load);
		add(new JScrollPane(list), BorderLayout.CENTER);
		add(buttons, BorderLayout.SOUTH);

		create.addActionListener(e -> {
			String title = JOptionPane.showInputDialog(this, "Title of the new session");
			// A cancelled dialog returns null and an empty title is refused, so neither case posts
			// anything.
			if (null != title && !title.isEmpty()) {
				Session s = new Session(title);
				s.addEngine(BrainmapRealEngine.myEngineId());
				post(SessionEvent.TYPE.CREATE, s);
			}
		});
		join.addActionListener(e -> {
			// With no entry selected, Join does nothing.
			if (null != list.getSelectedValue()) {
				post(SessionEvent.TYPE.JOIN, list.getSelectedValue());
			}
		});
		load.addActionListener(e -> gui.popupLoadDialog());
		setVisible(true, location);
	}

	private void post(SessionEvent.TYPE type, Session s) {
		BrainmapRealWorld.brainmapApp.postEvent(new SessionEvent(type, s, false, 0, BrainmapRealWorld.brainmapApp));
	}

	public void setVisible(boolean visible, Point location) {
		setLocation(location);
		setVisible(visible);
	}

	/** Shows the sessions, one entry per session id (the last one given). */
	public void updateSessions(ArrayList<Session> sessions) {
		// The first time an id is seen fixes its position, and a later duplicate replaces only the
		// value. For [a1, b, a2], where a1 and a2 share an id, the list shows a2 then b.
		LinkedHashMap<String, Session> byId = new LinkedHashMap<String, Session>();
		for (Session s : sessions) {
			byId.put(s.id, s);
		}
		// The map is built on the caller's thread, and only the model update is handed to the
		// Swing event thread.
		SwingUtilities.invokeLater(() -> {
			model.clear();
			for (Session s : byId.values()) {
				model.addElement(s);
			}
		});
	}
}
