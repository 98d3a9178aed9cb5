package api;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/**
 * Test helpers: sets the engine clock, and runs a start, with Param.Verbosity 0 or as the caller
 * set it, returning what it printed.
 */
public class Runs {
	public interface Start {
		void main(String[] args) throws Exception;
	}

	public static void setTime(double t) {
		SimEngine.time = t;
	}

	public static String printed(Start start) throws Exception {
		Param.Verbosity = 0;
		return captured(start);
	}

	public static String captured(Start start) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream old = System.out;
		System.setOut(new PrintStream(out, true));
		try {
			start.main(new String[0]);
		} finally {
			System.setOut(old);
		}
		return out.toString();
	}
}
