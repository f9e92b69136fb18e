/*
 * Runs src/test/resources/example-suite.xml through TestNG, whose own configuration registers
 * OmnichannelFrameworkListener. That drives CheckoutJourney with the transcript adapter and data
 * from the workbook. The checks then read the files the adapter left in test-output, the pass
 * count, and the common data. The files are deleted before the run because the adapter appends and
 * the checks expect one run's output.
 */
package com.accenture.omnichannelframework.api;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertTrue;
import static org.testng.Assert.expectThrows;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import org.testng.TestListenerAdapter;
import org.testng.TestNG;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;

/**
 * Runs the example suite the way a user does: its xml registers OmnichannelFrameworkListener.
 */
public class OmnichannelFrameworkListenerTest {
	private static final Path TRANSCRIPT = Paths.get("test-output", "transcript.txt");
	private static final Path REPORT_INFO = Paths.get("test-output", "transcript", "Example", "reportinfo");
	private final TestListenerAdapter results = new TestListenerAdapter();

	@BeforeClass
	public void runExampleSuite() throws IOException {
		// TranscriptAdapter opens in append mode, so old lines would break the exact-list check.
		Files.deleteIfExists(TRANSCRIPT);
		Files.deleteIfExists(REPORT_INFO);
		TestNG testng = new TestNG();
		testng.setUseDefaultListeners(false);
		testng.setTestSuites(Collections.singletonList("src/test/resources/example-suite.xml"));
		testng.addListener(results);
		testng.run();
	}

	@Test
	public void adapterLifecycle() throws IOException {
		// One "opened": initialized once for both methods; "closed": cleaned up at the end.
		assertEquals(Files.readAllLines(TRANSCRIPT), Arrays.asList("opened", "login alice", "checkout book", "closed"));
		// Written by the adapter's afterSuite.
		assertEquals(Files.readAllLines(REPORT_INFO), Collections.singletonList("test-output/transcript.txt"));
	}

	@Test
	public void methodDataFromWorkbook() {
		// The example methods assert the values of their rows, including a continuing row.
		assertEquals(results.getPassedTests().size(), 2, String.valueOf(results.getFailedTests()));
		// The method data store is empty after the run, so no method's data outlives it.
		assertTrue(OmnichannelFramework.getMethodDataStore().getMap().isEmpty());
	}

	@Test
	public void commonData() {
		// Starting execution again loads the workbook's common data without running tests.
		new OmnichannelFrameworkListener().onExecutionStart();
		Map<String, String> commonData = OmnichannelFramework.getCommonData();
		assertEquals(commonData.get("currency"), "EUR");
		// The common data map cannot be changed, so a put throws.
		expectThrows(UnsupportedOperationException.class, () -> commonData.put("currency", "USD"));
	}
}
