/*
 * Drives the Adapters singleton directly through OmnichannelFramework, using ProbeAdapter to count
 * lifecycle calls. Each test registers a fresh suite map named "Suite" and then checks one
 * behaviour: properties, report and media paths, initialization across suites, failure handling,
 * or an unknown id. The singleton keeps its state between tests, so every test starts by replacing
 * the adapter map.
 */
package com.accenture.omnichannelframework.api;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertFalse;
import static org.testng.Assert.assertNull;
import static org.testng.Assert.assertSame;
import static org.testng.Assert.assertTrue;
import static org.testng.Assert.expectThrows;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.testng.annotations.BeforeMethod;
import org.testng.annotations.Test;

public class AdaptersTest {
	/**
	 * This is the one shared instance, so anything a test sets on it, such as the report base path
	 * or the suite name, carries over into later tests unless it is reset.
	 */
	private final Adapters adapters = Adapters.getInstance();
	private ProbeAdapter probe;

	@BeforeMethod
	public void registerProbe() {
		// A new probe before every method resets the call counters and failure flags.
		probe = new ProbeAdapter("probe", false);
		register(probe);
	}

	/**
	 * Calls configureProperties itself so the properties exist, keys each adapter by its id, and
	 * selects "Suite" as the current suite. The LinkedHashMap keeps adapters in the order they are
	 * passed.
	 */
	private void register(Adapter... suiteAdapters) {
		Map<String, Adapter> adaptersMap = new LinkedHashMap<>();
		for (Adapter adapter : suiteAdapters) {
			adapter.configureProperties();
			adaptersMap.put(adapter.getId(), adapter);
		}
		Map<String, Map<String, Adapter>> suiteAdapterMap = new HashMap<>();
		suiteAdapterMap.put("Suite", adaptersMap);
		adapters.setSuiteAdapterMap(suiteAdapterMap);
		adapters.setSuiteName("Suite");
	}

	@Test
	public void adapterProperties() {
		// The property reads as null until the adapter has been obtained once, and reads "chrome"
		// after that.
		assertNull(OmnichannelFramework.getAdapterProperty("probe", "browser"));
		OmnichannelFramework.getInstanceFromAdapter("probe");
		assertEquals(OmnichannelFramework.getAdapterProperty("probe", "browser"), "chrome");
		probe.updateProperty("browser", "firefox");
		// Updating an undeclared key is ignored, so the key set below still holds only "browser".
		probe.updateProperty("unknown", "ignored");
		assertEquals(OmnichannelFramework.getAdapterProperty("probe", "browser"), "firefox");
		assertEquals(probe.getProperties().keySet(), Collections.singleton("browser"));
		assertEquals(probe.getProperties().get("browser").getDisplayName(), "Browser");
		assertNull(OmnichannelFramework.getAdapterProperty("missing", "browser"));
	}

	@Test
	public void reportAndMediaPaths() throws IOException {
		Path base = Files.createTempDirectory("reports");
		adapters.setReportBasePath(base.toString());
		try {
			OmnichannelFramework.getInstanceFromAdapter("probe");
			adapters.beforeMethod("Checkout", "pay");
			String mediaPath = OmnichannelFramework.getMediaPath("probe");
			// The media folder is base, then adapter id, suite, the two beforeMethod names, with a
			// trailing separator. The folder is also created.
			assertEquals(mediaPath, base.resolve(Paths.get("probe", "Suite", "Checkout", "pay")) + File.separator);
			assertTrue(new File(mediaPath).isDirectory());
			probe.report(new ReportInfo("native.html", Arrays.asList("a.png", "b.png")));
			// The report info lands in base/probe/Suite/reportinfo, one line per entry: the native
			// report first, then each media file.
			assertEquals(Files.readAllLines(base.resolve(Paths.get("probe", "Suite", "reportinfo"))),
					Arrays.asList("native.html", "a.png", "b.png"));
		} finally {
			// Puts the shared base path back so other tests write under test-output again.
			adapters.setReportBasePath("test-output");
		}
	}

	@Test
	public void suiteLifecycle() {
		ProbeAdapter perSuite = new ProbeAdapter("perSuite", true);
		ProbeAdapter unused = new ProbeAdapter("unused", false);
		register(probe, perSuite, unused);
		// Two suite rounds. probe does not initialize before each suite, so it is initialized
		// once, while perSuite is initialized in both rounds, giving 2. unused is never obtained,
		// so it gets no afterSuite or cleanUp call.
		for (int suite = 0; suite < 2; suite++) {
			adapters.beforeSuite("Suite");
			OmnichannelFramework.getInstanceFromAdapter("probe");
			OmnichannelFramework.getInstanceFromAdapter("perSuite");
			adapters.afterSuite();
		}
		assertEquals(probe.initializeCalls, 1);
		assertEquals(perSuite.initializeCalls, 2);
		assertEquals(probe.afterSuiteCalls, 2);
		assertEquals(unused.afterSuiteCalls, 0);
		adapters.cleanUp();
		assertEquals(probe.cleanUpCalls, 1);
		assertEquals(perSuite.cleanUpCalls, 1);
		assertEquals(unused.cleanUpCalls, 0);
	}

	@Test
	public void unknownAdapterIdNamesIt() {
		AdapterUnavailableException exception = expectThrows(AdapterUnavailableException.class,
				() -> OmnichannelFramework.getInstanceFromAdapter("missing"));
		assertTrue(exception.getMessage().contains("missing"));
	}

	@Test
	public void failingInitializeIsRetried() {
		// The first initialize throws. getInstanceFromAdapter still returns the probe but leaves
		// it uninitialized, and the next call tries again, for two initialize calls in total.
		probe.failingInitializations = 1;
		assertSame(OmnichannelFramework.getInstanceFromAdapter("probe"), probe);
		assertFalse(probe.isInitialized());
		OmnichannelFramework.getInstanceFromAdapter("probe");
		assertTrue(probe.isInitialized());
		assertEquals(probe.initializeCalls, 2);
	}

	@Test
	public void failingAfterSuiteStillUnlocksOthers() throws InterruptedException {
		ProbeAdapter other = new ProbeAdapter("other", false);
		probe.failAfterSuite = true;
		register(probe, other);
		adapters.beforeSuite("Suite");
		OmnichannelFramework.getInstanceFromAdapter("probe");
		OmnichannelFramework.getInstanceFromAdapter("other");
		// probe's afterSuite exception reaches the caller only after other has had its afterSuite
		// and its lock has been released.
		expectThrows(IllegalStateException.class, adapters::afterSuite);
		assertEquals(other.afterSuiteCalls, 1);
		assertTrue(other.freeForAnotherSuite());
	}

	@Test
	public void failingCleanUpDoesNotStopOthers() {
		ProbeAdapter other = new ProbeAdapter("other", false);
		probe.failCleanUp = true;
		register(probe, other);
		OmnichannelFramework.getInstanceFromAdapter("probe");
		OmnichannelFramework.getInstanceFromAdapter("other");
		// The exception from probe's cleanUp does not stop cleanUp from running on other.
		adapters.cleanUp();
		assertEquals(probe.cleanUpCalls, 1);
		assertEquals(other.cleanUpCalls, 1);
	}
}
