package eldalia.conductor.util;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Writes <home>/config/userconfig.xml and starts ServiceManager on that folder, as a caller does.
 */
public class TestConfig {

	static File configFile;

	static void start(File aHome, String aBody) throws IOException {
		File configDir = new File(aHome, "config");
		configDir.mkdirs();
		configFile = new File(configDir, "userconfig.xml");
		write(aBody);
		ServiceManager.getInstance(configDir.getAbsolutePath());
	}

	/** Rewrites the settings with a newer timestamp, so that reflesh reads them again. */
	static void write(String aBody) throws IOException {
		long before = configFile.lastModified();
		Files.write(configFile.toPath(), ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<userconfig>\n" + aBody
				+ "\n</userconfig>\n").getBytes(StandardCharsets.UTF_8));
		configFile.setLastModified(Math.max(before + 2000, System.currentTimeMillis()));
	}
}
