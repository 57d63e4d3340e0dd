/*
 * Checks the Service base class through JobService, a subclass built from a file name. A
 * .properties file is loaded for getProperty, and an XML file gets a validating Xerces SAX parser
 * in the xmlParser field. A missing file becomes a ServiceException.
 */
package eldalia.conductor.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.xml.sax.InputSource;

public class ServiceTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** A caller's service on the Service base. */
	public static class JobService extends Service {
		public JobService(String aFileName) throws ServiceException {
			super(aFileName);
		}
	}

	File file(String aName, String aText) throws Exception {
		File file = folder.newFile(aName);
		Files.write(file.toPath(), aText.getBytes("UTF-8"));
		return file;
	}

	@Test
	public void propertiesFileIsReadThroughGetProperty() throws Exception {
		JobService service = new JobService(file("job.properties", "retry=3\n").getPath());
		assertEquals("3", service.getProperty("retry"));
	}

	@Test
	public void xmlFileGetsAValidatingXercesParser() throws Exception {
		// The upper-case extension still selects the XML parser.
		File xml = file("job.XML", "<job/>");
		JobService service = new JobService(xml.getPath());
		assertEquals("org.apache.xerces.parsers.SAXParser", service.xmlParser.getClass().getName());
		assertTrue(service.xmlParser.getFeature("http://xml.org/sax/features/validation"));

		// A document with no grammar is invalid: the error handler records it instead of throwing.
		service.xmlParser.parse(new InputSource(xml.toURI().toString()));
		// errorFlag is read on the class, so it is state shared by every Service.
		assertTrue(Service.errorFlag);
	}

	@Test
	public void missingFileThrowsServiceException() {
		String missing = new File(folder.getRoot(), "none.properties").getPath();
		try {
			new JobService(missing);
			fail();
		} catch (ServiceException e) {
			assertEquals(CExceptionType.ServiceException, e.getExceptionType());
			// The exception keeps the FileNotFoundException as its cause and names the missing
			// path in its message.
			assertTrue(e.getCause() instanceof FileNotFoundException);
			assertTrue(e.getMessage().contains(missing));
		}
	}
}
