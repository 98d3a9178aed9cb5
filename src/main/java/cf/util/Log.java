package cf.util;

import cf.common.Param;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.text.NumberFormat;

/**
 * A text log with indentation. Writes through plain java.io streams, which an interrupt of the
 * writing thread does not close.
 */
public class Log {
	public static final Log stdout = new Log(System.out);
	public static final Log stderr = new Log(System.err);
	public static final NumberFormat tf = NumberFormat.getInstance();

	static {
		tf.setMaximumFractionDigits(3);
		tf.setGroupingUsed(false);
	}

	private final PrintStream out;
	private final boolean closeable;
	private String indent = "";

	private Log(PrintStream out) {
		this.out = out;
		this.closeable = false;
	}

	public Log(String file) throws IOException {
		OutputStream os = new FileOutputStream(file);
		this.out = new PrintStream(os, true);
		this.closeable = true;
	}

	public static String getClassName(Object o) {
		return o.getClass().getSimpleName();
	}

	/**
	 * Formats d with at most the given number of fraction digits; 2 and 3.14159 give "3.14".
	 */
	public static String precision(int digits, double d) {
		NumberFormat f = NumberFormat.getInstance();
		f.setMaximumFractionDigits(digits);
		f.setGroupingUsed(false);
		return f.format(d);
	}

	public synchronized void println(String s) {
		out.println(indent + s);
	}

	public void println(Object o) {
		println(String.valueOf(o));
	}

	/**
	 * Printed only when level is at most Param.Verbosity.
	 */
	public void println(int level, String s) {
		if (level <= Param.Verbosity) {
			println(s);
		}
	}

	public synchronized void begin() {
		indent = indent + "  ";
	}

	public synchronized void end() {
		if (indent.length() >= 2) {
			indent = indent.substring(2);
		}
	}

	public synchronized void close() {
		out.flush();
		if (closeable) {
			out.close();
		}
	}
}
