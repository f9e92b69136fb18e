/*
 * Builds the data store, adapter map and logger by hand and runs CallerFlow in a programmatic
 * TestNG suite named "Caller", with the ApiListener as a listener. The @Test methods then check
 * what CallerFlow recorded in its static fields, the pass and skip results, the adapter's
 * lifecycle calls and the logs gathered in logHolder. All the checks rely on the single run done
 * in runSuite.
 */
package com.accenture.omnichannelframework.api;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertNull;
import static org.testng.Assert.assertSame;
import static org.testng.Assert.assertTrue;

import com.accenture.omnichannelframework.api.datastore.model.ClassData;
import com.accenture.omnichannelframework.api.datastore.model.CommonDataStore;
import com.accenture.omnichannelframework.api.datastore.model.DataStore;
import com.accenture.omnichannelframework.api.datastore.model.MethodData;
import com.accenture.omnichannelframework.api.log.model.Log;
import com.accenture.omnichannelframework.api.log.model.Type;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.testng.ITestResult;
import org.testng.TestListenerAdapter;
import org.testng.TestNG;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;
import org.testng.xml.XmlClass;
import org.testng.xml.XmlSuite;
import org.testng.xml.XmlTest;

/**
 * A run driven by a caller, as the README shows: data, adapters and log holder handed in, and an
 * ApiListener added to a TestNG run.
 */
public class ApiListenerTest {
	private final ProbeAdapter probe = new ProbeAdapter("probe", false);
	private final LogHolder logHolder = new LogHolder();
	private final TestListenerAdapter results = new TestListenerAdapter();

	@BeforeClass
	public void runSuite() {
		// Only the method first gets data. Its map is what CallerFlow.data must equal.
		MethodData first = new MethodData("first");
		first.getData().put("user", "bob");
		// Class data is keyed by the test class's full name, and the data store files it under the
		// test name "Flow".
		ClassData classData = new ClassData(CallerFlow.class.getName());
		classData.addMethodData(first);
		DataStore dataStore = new DataStore();
		dataStore.addClassData("Flow", classData);

		Map<String, Adapter> suiteAdapters = new HashMap<>();
		suiteAdapters.put(probe.getId(), probe);
		Map<String, Map<String, Adapter>> suiteAdapterMap = new HashMap<>();
		// This key must match the suite name set below, or the suite finds no adapters.
		suiteAdapterMap.put("Caller", suiteAdapters);
		Adapters.getInstance().setSuiteAdapterMap(suiteAdapterMap);

		OmnichannelFramework.setLogger(new Logger(logHolder));
		// Kept in a static field so that CallerFlow.second can call setStop on the very listener
		// that drives the run.
		CallerFlow.listener = new ApiListener(Collections.singletonMap("Caller", dataStore), new CommonDataStore(), logHolder);

		XmlSuite suite = new XmlSuite();
		suite.setName("Caller");
		XmlTest test = new XmlTest(suite);
		test.setName("Flow");
		test.setXmlClasses(Collections.singletonList(new XmlClass(CallerFlow.class)));
		TestNG testng = new TestNG();
		// Without default listeners, TestNG writes no reports of its own. results still collects
		// outcomes.
		testng.setUseDefaultListeners(false);
		testng.setXmlSuites(Collections.singletonList(suite));
		testng.addListener(CallerFlow.listener);
		testng.addListener(results);
		testng.run();
	}

	private static List<String> names(List<ITestResult> testResults) {
		List<String> names = new ArrayList<>();
		for (ITestResult result : testResults) {
			names.add(result.getName());
		}
		// Sorted so the checks do not depend on the order in which results were recorded.
		Collections.sort(names);
		return names;
	}

	@Test
	public void callerDrivenRun() throws InterruptedException {
		assertEquals(CallerFlow.data, Collections.singletonMap("user", "bob"));
		assertSame(CallerFlow.instance, probe);
		assertEquals(names(results.getPassedTests()), Arrays.asList("first", "second"));
		// second stopped the run, so third is reported as skipped rather than run.
		assertEquals(names(results.getSkippedTests()), Collections.singletonList("third"));
		assertEquals(probe.afterSuiteCalls, 1);
		// The suite released the adapter's lock, so another thread can take it.
		assertTrue(probe.freeForAnotherSuite());

		// With stop set on Adapters, getInstanceFromAdapter returns null. The flag is cleared in
		// finally because the singleton outlives this test.
		Adapters.getInstance().setStop(true);
		try {
			assertNull(OmnichannelFramework.getInstanceFromAdapter("probe"));
		} finally {
			Adapters.getInstance().setStop(false);
		}
	}

	@Test
	public void frameworkLog() {
		// Logs are grouped by suite name, then test name, then step (method) name. They are kept
		// in the order written, each with its level.
		List<Log> logs = logHolder.getSuiteLogMap().get("Caller").getTestLogs().get("Flow").getStepLogs().get("first")
				.getLogs();
		List<String> entries = new ArrayList<>();
		for (Log log : logs) {
			entries.add(log.getType() + " " + log.getMessage());
		}
		assertEquals(entries, Arrays.asList(Type.INFO + " opened", Type.WARNING + " slow", Type.ERROR + " failed"));
	}

	@Test
	public void sessionParameterSharedAcrossTests() {
		// first wrote 42 under "order" and second read it back, so session values carry across
		// test methods.
		assertEquals(CallerFlow.sessionValue, 42);
	}
}
