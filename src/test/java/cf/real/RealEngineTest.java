package cf.real;

import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class RealEngineTest {

	/**
	 * Two engines on loopback, one in this JVM and one in a child JVM, find each other and each
	 * one's note reaches the other's app.
	 */
	@Test
	public void twoEnginesOnLoopbackShareKnowledge() throws Exception {
		Process child = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
				System.getProperty("java.class.path"), LoopbackPeer.class.getName(), "6", "127.0.0.1")
				.redirectErrorStream(true).start();
		LinkedBlockingQueue<String> lines = new LinkedBlockingQueue<String>();
		// StringBuffer is used because the reader thread appends while the test thread reads.
		StringBuffer out = new StringBuffer();
		Thread reader = new Thread(() -> {
			try (BufferedReader r = new BufferedReader(new InputStreamReader(child.getInputStream()))) {
				for (String l; (l = r.readLine()) != null;) {
					out.append(l).append('\n');
					lines.add(l);
				}
			} catch (Exception e) {
			}
		});
		reader.start();
		long childId = -1;
		// Each line is awaited for up to 30 seconds; 11 is the length of "engine id: ", so the
		// rest of that line is the child's id.
		for (String l; (l = lines.poll(30, TimeUnit.SECONDS)) != null && !l.startsWith("local socket");) {
			if (l.startsWith("engine id: ")) {
				childId = Long.parseLong(l.substring(11).trim());
			}
		}
		try {
			// Runs the local engine in this JVM; it returns once its MaxTime of 6 has passed.
			LoopbackPeer.main(new String[] { "6", "127.0.0.1" });
		} finally {
			// The finally block waits for the child and the reader even if the local run throws.
			assertTrue(child.waitFor(30, TimeUnit.SECONDS));
			reader.join(5000);
		}
		long myId = RealEngine.myEngineId();
		assertTrue(out.toString(), LoopbackPeer.world.neighbors().find(childId) != null);
		assertTrue(out.toString(), LoopbackPeer.app.heard.contains(childId));
		// The child's output must show this engine as a new neighbour and report a note from it.
		assertTrue(out.toString(), out.indexOf("new neighbor: engine id: " + myId) >= 0);
		assertTrue(out.toString(), out.indexOf("note from engine " + myId) >= 0);
	}
}
