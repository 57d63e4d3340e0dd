/*
 * Checks UserConfig on a userconfig.xml that TestConfig writes once for the class. It covers
 * Property values and their defaults, element attributes with path expansion, element lookup, ftp
 * and mail tables by type and FileDetail tables. It also covers rereading after a change and log
 * data kept in userconfig.dat.
 */
package eldalia.conductor.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Hashtable;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class UserConfigTest {

	@ClassRule
	public static TemporaryFolder home = new TemporaryFolder();

	/**
	 * aMode is the only value that changes, so reflesh can be seen picking up a rewrite.
	 */
	static String settings(String aMode) {
		return "<Property Name=\"mode\" Value=\"" + aMode + "\"/><Property Name=\"blank\"/>"
				+ "<ExcelInfo ExcelType=\"XLSX\" OutputDir=\"${CONDUCTOR_HOME}/output\" KeepDir=\"${CONDUCTOR_CONFIG}/keep\"/>"
				+ "<ftps><ftp type=\"up\"><Property Name=\"host\" Value=\"files.local\"/><Property Name=\"user\" Value=\"batch\"/></ftp>"
				+ "<mail type=\"notice\"><Property Name=\"smtp\" Value=\"mail.local\"/></mail></ftps>"
				+ "<FileDetails><FileDetail infoCode=\"01\" fileID=\"F1\" layoutType=\"csv\" dirName=\"in\" comment=\"orders\" name=\"order.csv\"/>"
				+ "<FileDetail fileID=\"F2\" name=\"stock.csv\"/></FileDetails>";
	}

	@BeforeClass
	public static void start() throws Exception {
		TestConfig.start(home.getRoot(), settings("batch"));
	}

	@Test
	public void settingsAreReadAndReadAgainAfterAChange() throws Exception {
		assertEquals("batch", UserConfig.getConfigProperty("mode"));
		assertEquals("none", UserConfig.getConfigProperty("missing", "none"));
		// A Property with no Value falls back to the default, like a missing one.
		assertEquals("none", UserConfig.getConfigProperty("blank", "none"));
		assertEquals("XLSX", UserConfig.getAttributeProperty("ExcelInfo", "ExcelType"));
		assertEquals("XLS", UserConfig.getAttributeProperty("ExcelInfo", "Missing", "XLS"));
		assertNull(UserConfig.getAttributeProperty("Missing", "ExcelType"));
		String root = home.getRoot().getAbsolutePath();
		assertEquals(root + "/output", UserConfig.getAttributePathProperty("ExcelInfo", "OutputDir"));
		// ${CONDUCTOR_HOME} expands to the home root and ${CONDUCTOR_CONFIG} to its config folder.
		assertEquals(root + "/config/keep", UserConfig.getAttributePathProperty("ExcelInfo", "KeepDir"));
		// Returns the first ftp element, the one of type up.
		assertEquals("up", UserConfig.getElement("ftp").getAttribute("type"));
		assertNull(UserConfig.getElement("Missing"));
		assertEquals(2, UserConfig.getElementList("FileDetail").getLength());
		// Scoped to that ftp element, only its two Property children count, not the mail
		// element's.
		assertEquals(2, UserConfig.getElementList(UserConfig.getElement("ftp"), "Property").getLength());

		// With no change since the start, reflesh gives false; after a rewrite with a newer
		// timestamp it gives true and the new value.
		assertFalse(UserConfig.reflesh());
		TestConfig.write(settings("online"));
		assertTrue(UserConfig.reflesh());
		assertEquals("online", UserConfig.getConfigProperty("mode"));
	}

	@Test
	public void ftpAndMailSettingsByType() {
		Hashtable up = UserConfig.getFtpConfig("up");
		assertEquals("files.local", up.get("host"));
		assertEquals("batch", up.get("user"));
		assertEquals(2, up.size());
		assertEquals("mail.local", UserConfig.getFtpConfig("notice").get("smtp"));
		// The same Hashtable comes back each time, so a change made to it is seen by later
		// callers.
		assertSame(UserConfig.getFtpConfig("notice"), UserConfig.getFtpConfig("notice"));
		assertNull(UserConfig.getFtpConfig("unknown"));
	}

	@Test
	public void fileDefinitions() {
		List details = UserConfig.getFileDetails();
		assertEquals(2, details.size());
		Hashtable first = (Hashtable) details.get(0);
		assertEquals("01", first.get("infoCode"));
		assertEquals("F1", first.get("fileID"));
		assertEquals("csv", first.get("layoutType"));
		assertEquals("in", first.get("dirName"));
		assertEquals("orders", first.get("comment"));
		assertEquals("order.csv", first.get("name"));
		Hashtable second = (Hashtable) details.get(1);
		// Attributes that a FileDetail lacks are left out of its table, leaving just fileID and
		// name.
		assertEquals(2, second.size());
		assertEquals("stock.csv", second.get("name"));
	}

	@Test
	public void logDataIsKeptForTheNextStart() throws Exception {
		UserConfig.getLogDatas().put("job1", "done");
		UserConfig.save();
		assertTrue(new File(home.getRoot(), "config/userconfig.dat").exists());

		UserConfig.getLogDatas().clear();
		// Building a UserConfig on the xml path reloads the log data saved beside it.
		new UserConfig(TestConfig.configFile.getPath());
		assertEquals("done", UserConfig.getLogDatas().get("job1"));
	}
}
