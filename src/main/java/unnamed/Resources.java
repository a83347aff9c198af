package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Assertions, value parsing and resource access shared by the loaders.
 */
public final class Resources {
	private Resources() {
	}

	/**
	 * A failed assertion is reported with its stack trace and execution goes on, so callers can
	 * fall back after it.
	 */
	public static void assertTrue(boolean condition) {
		if (!condition) {
			Logger.error(new IllegalStateException("assertion failed"), "assertion failed");
		}
	}

	/**
	 * Only "true", in any case, reads as true.
	 */
	public static boolean parseBool(String value) {
		return "true".equalsIgnoreCase(value);
	}

	/**
	 * Opens a class-path resource such as "/levels/maps/01_code". A missing resource throws
	 * IOException.
	 */
	public static DataInputStream openResource(String path) throws IOException {
		InputStream in = Resources.class.getResourceAsStream(path);
		if (in == null) {
			throw new IOException("resource not found: " + path);
		}
		return new DataInputStream(in);
	}
}
