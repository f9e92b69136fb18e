/*
 * Runs under example-suite.xml, taking each method's data from the workbook and writing one
 * transcript line per method through the transcript adapter. login checks its row, prints "login
 * alice", and stores the user as a session parameter. checkout checks that login's keys do not
 * reach its own data, reads common data, the adapter property, the session value and the media
 * folder, then prints "checkout book". Priorities make login run first, which checkout needs for
 * the session value.
 */
package example;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertTrue;

import com.accenture.omnichannelframework.api.MethodDataStore;
import com.accenture.omnichannelframework.api.OmnichannelFramework;

import java.io.File;
import java.io.PrintWriter;

import org.testng.annotations.Test;

/**
 * Example test class, run by example-suite.xml under OmnichannelFrameworkListener. Its data is the
 * sheet "example.CheckoutJourney" of data/example.xlsx.
 */
public class CheckoutJourney {

	@Test(priority = 1)
	public void login() {
		// The transcript adapter's instance is its PrintWriter, so the cast is needed to print.
		PrintWriter transcript = (PrintWriter) OmnichannelFramework.getInstanceFromAdapter("transcript");
		MethodDataStore data = OmnichannelFramework.getMethodDataStore();
		assertEquals(data.getValue("user"), "alice");
		assertEquals(data.getValue("password"), "secret");
		transcript.println("login " + data.getValue("user"));
		// Saved so checkout, which runs next, can read the user from the session.
		OmnichannelFramework.getTestSessionParameter().setValue("user", data.getValue("user"));
		OmnichannelFramework.getLogger().info("logged in");
	}

	@Test(priority = 2)
	public void checkout() {
		PrintWriter transcript = (PrintWriter) OmnichannelFramework.getInstanceFromAdapter("transcript");
		assertEquals(OmnichannelFramework.getMethodDataStore().getMap().get("item"), "book");
		assertEquals(OmnichannelFramework.getMethodDataStore().getValue("quantity"), "2");
		// Method data holds only the current method's row, so login's user key is missing here.
		assertEquals(OmnichannelFramework.getMethodDataStore().getValue("user"), null);
		assertEquals(OmnichannelFramework.getCommonData().get("currency"), "EUR");
		assertEquals(OmnichannelFramework.getCommonData().get("timeout"), "30");
		assertEquals(OmnichannelFramework.getAdapterProperty("transcript", "file"), "test-output/transcript.txt");
		assertEquals(OmnichannelFramework.getTestSessionParameter().getValue("user"), "alice");
		String mediaPath = OmnichannelFramework.getMediaPath("transcript");
		assertTrue(new File(mediaPath).isDirectory());
		// String.join with an empty first and last element gives a separator, "Checkout", a
		// separator, "checkout" and a trailing separator, so the path must end with both segments
		// and a final separator.
		assertTrue(mediaPath.endsWith(String.join(File.separator, "", "Checkout", "checkout", "")), mediaPath);
		transcript.println("checkout " + OmnichannelFramework.getMethodDataStore().getValue("item"));
		OmnichannelFramework.getLogger().info("checked out");
	}
}
