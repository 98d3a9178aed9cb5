/*
 * Starts two JVMs running the n-queens logic engine on loopback: node2 first, then node1 once
 * node2 listens. Peer sets its own port range and triple clock speed before calling the engine's
 * main. node1's output must show a new neighbor and the 4-queens layout delivered at a time of at
 * least 15.
 */
package lf.app.nqueens;

import static org.junit.Assert.assertTrue;

import cf.common.Param;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

public class LogicEngineTest {

	/** The start on ports of its own, with the clock three times as fast. */
	static class Peer {
		public static void main(String[] args) throws Exception {
			Param.LocalPortMin = 47320;
			Param.LocalPortMax = 47329;
			Param.SpeedUp = 3;
			LogicEngine.main(args);
		}
	}

	static Process start(String node) throws Exception {
		// The child runs this JVM's java binary and classpath, with the node name and neighbor
		// address as arguments. stderr is merged into stdout so a single stream holds everything.
		return new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
				System.getProperty("java.class.path"), Peer.class.getName(), node, "127.0.0.1")
				.redirectErrorStream(true).start();
	}

	@Test
	public void node1WithNode2BesideItDeliversASafeLayout() throws Exception {
		Process node2 = start("node2");
		String out;
		try {
			// node1 starts once node2 listens, so that node2 is there to be found
			BufferedReader node2out = new BufferedReader(new InputStreamReader(node2.getInputStream()));
			// If node2 exits before printing the port line, readLine returns null and the loop
			// ends.
			for (String line = ""; line != null && !line.startsWith("local socket on port"); line = node2out.readLine())
				;
			Process node1 = start("node1");
			// This reads until node1 closes its output; waitFor then bounds the wait for its exit
			// at 10 s.
			out = new String(node1.getInputStream().readAllBytes());
			assertTrue(out, node1.waitFor(10, TimeUnit.SECONDS) && node1.exitValue() == 0);
		} finally {
			// node2 is killed even if an assertion fails, so no process outlives the test.
			node2.destroyForcibly();
		}
		assertTrue(out, out.contains("new neighbor: "));
		Matcher m = Pattern.compile("Cyber Deliver - safe_layout\\(\\[1,2,3,4\\],\\[2,4,1,3\\]\\) node1 at (\\S+)\n"
				+ "<-------------- Mission Accomplished ------------->\n\\d+ ms\n").matcher(out);
		// Group 1 is the delivery time that node1 printed.
		assertTrue(out, m.find() && Double.parseDouble(m.group(1)) >= 15);
	}
}
