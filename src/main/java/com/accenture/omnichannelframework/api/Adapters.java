/*
 * Holds one process-wide registry of adapters, keyed first by suite name and then by adapter ID,
 * and drives each adapter's suite and method hooks. The suite name is kept per thread, so every
 * lookup through getAdaptersMap resolves against whatever setSuiteName stored on the calling
 * thread. beforeSuite takes each adapter's lock and afterSuite releases it, so the two calls must
 * be paired on the same thread. getInstanceFromAdapter initializes an adapter on first use and
 * marks it accessed, and that flag gates the per-method and after-suite hooks.
 */
package com.accenture.omnichannelframework.api;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.LoggerFactory;

public class Adapters {
	private static final org.slf4j.Logger LOGGER = LoggerFactory.getLogger(Adapters.class);
	/**
	 * A thread that never called setSuiteName reads null here, so getAdaptersMap finds no suite
	 * map for it unless the registry holds a null key.
	 */
	private static final ThreadLocal<String> SUITE = new ThreadLocal<>();
	private static Adapters adapters;

	/**
	 * Default root folder for adapter report paths; it is kept when setReportBasePath is given
	 * null.
	 */
	private String reportBasePath = "test-output";
	/**
	 * Suite name to (adapter ID to adapter); setSuiteAdapterMap replaces it as a whole.
	 */
	private Map<String, Map<String, Adapter>> suiteAdapterMap = new HashMap<>();
	/**
	 * While true, getInstanceFromAdapter returns null instead of an instance.
	 */
	private boolean stop = false;

	private Adapters() {

	}

	public void setSuiteAdapterMap(Map<String, Map<String, Adapter>> suiteAdapterMap) {
		// Installing a new registry clears any earlier stop request.
		this.stop = false;
		this.suiteAdapterMap = suiteAdapterMap;
	}

	public void setReportBasePath(String reportBasePath) {
		if (reportBasePath != null) {
			this.reportBasePath = reportBasePath;
		}
	}

	public void setSuiteName(String suiteName) {
		SUITE.set(suiteName);
	}

	public void setStop(boolean stop) {
		this.stop = stop;
	}

	public static Adapters getInstance() {
		if (adapters == null) {
			adapters = new Adapters();
		}
		return adapters;
	}

	/**
	 * Resolves the adapter for the caller's suite, initializes it if needed, then records the
	 * report base and suite on it. For example, with base "test-output" and ID "web", the
	 * adapter's report base becomes test-output/web/ using the platform separator.
	 */
	public Object getInstanceFromAdapter(String adapterId) {
		if (stop) {
			return null;
		}
		Map<String, Adapter> adaptersMap = getAdaptersMap();
		Adapter adapter = adaptersMap.get(adapterId);
		if (adapter == null) {
			String errorMessage = String.format(
					"Unable to find adapter with ID: %s, please ensure it is available under \"adapters\" package,"
							+ " if you are running from TestNG xml, please ensure you added OmnichanneFrameworkListener"
							+ " in the xml file",
					adapterId);
			LOGGER.error(errorMessage);
			throw new AdapterUnavailableException(errorMessage);
		}
		// A failing initialize is only logged and the instance is still requested; initialized
		// stays false, so the next call tries initialize again.
		if (!adapter.isInitialized()) {
			try {
				adapter.callInitialize();
			} catch (Exception exc) {
				LOGGER.error(String.format("Unable to initialize Adapter with Id: %s", adapter.getId()));
				LOGGER.error("Please see the below stack trace for more information");
				LOGGER.error("Excpetion: ", exc);
			}
		}

		String suiteName = SUITE.get();
		return adapter.callGetInstance(reportBasePath, suiteName);
	}

	/**
	 * Returns null when the adapter is unknown or not yet initialized, even though its properties
	 * were configured when it was created.
	 */
	public String getAdapterProperty(String adapterId, String propertyName) {
		Map<String, Adapter> adaptersMap = getAdaptersMap();
		Adapter adapter = adaptersMap.get(adapterId);
		if (adapter != null && adapter.isInitialized()) {
			return adapter.getPropertyValue(propertyName);
		}

		return null;
	}

	/**
	 * Only adapters handed out in the current suite have a report base path; any other adapter
	 * yields null.
	 */
	public String getMediaPath(String adapterId) {
		Map<String, Adapter> adaptersMap = getAdaptersMap();
		Adapter adapter = adaptersMap.get(adapterId);
		if (adapter != null && adapter.isAccessed()) {
			return adapter.getMediaPath();
		}

		return null;
	}

	/**
	 * Only accessed adapters receive the test and method names that nest their media folders.
	 */
	public void beforeMethod(String testName, String methodName) {
		Map<String, Adapter> adaptersMap = getAdaptersMap();
		for (Map.Entry<String, Adapter> entry : adaptersMap.entrySet()) {
			Adapter adapter = entry.getValue();
			if (adapter.isAccessed()) {
				adapter.beforeMethod(testName, methodName);
			}
		}
	}

	public void afterMethod() {
		Map<String, Adapter> adaptersMap = getAdaptersMap();
		for (Map.Entry<String, Adapter> entry : adaptersMap.entrySet()) {
			Adapter adapter = entry.getValue();
			if (adapter.isAccessed()) {
				adapter.afterMethod();
			}
		}
	}

	/**
	 * Blocks on each adapter's lock while another suite holds it; afterSuite releases it. An
	 * adapter that asks for per-suite initialization has its flag cleared, so the next
	 * getInstanceFromAdapter initializes it again.
	 */
	public void beforeSuite(String suiteName) {
		Map<String, Adapter> adaptersMap = getAdaptersMap();
		for (Map.Entry<String, Adapter> entry : adaptersMap.entrySet()) {
			Adapter adapter = entry.getValue();
			adapter.callBeforeSuite(suiteName);
		}
	}

	public void afterSuite() {
		Map<String, Adapter> adaptersMap = getAdaptersMap();
		// A failing hook is thrown only after every adapter has run its hook and been unlocked.
		RuntimeException failure = null;
		for (Map.Entry<String, Adapter> entry : adaptersMap.entrySet()) {
			Adapter adapter = entry.getValue();
			try {
				if (adapter.isAccessed()) {
					adapter.callAfterSuite();
				}
			} catch (RuntimeException exc) {
				if (failure == null) {
					failure = exc;
				} else {
					failure.addSuppressed(exc);
				}
			} finally {
				// Unlocks even when the hook fails or the adapter was never accessed, matching the
				// lock beforeSuite took on every adapter.
				adapter.clearLock();
			}
		}
		if (failure != null) {
			throw failure;
		}
	}

	/**
	 * Runs cleanUp on each initialized adapter of every suite, then empties the maps so later
	 * lookups find nothing.
	 */
	public void cleanUp() {
		for (Map<String, Adapter> adaptersMap : suiteAdapterMap.values()) {
			cleanUpAdapters(adaptersMap);
			adaptersMap.clear();
		}
		suiteAdapterMap.clear();
	}

	private void cleanUpAdapters(Map<String, Adapter> adaptersMap) {
		for (Map.Entry<String, Adapter> entry : adaptersMap.entrySet()) {
			Adapter adapter = entry.getValue();
			if (adapter.isInitialized()) {
				try {
					adapter.cleanUp();
				} catch (Exception exc) {
					// A failing cleanUp is logged and does not stop the remaining adapters.
					LOGGER.error(String.format("Unable to clean Adapter with Id: %s", adapter.getId()), exc);
				}
			}
		}
	}

	/**
	 * Never returns null; a suite with no entry yields a new empty map, so anything put into it is
	 * not kept.
	 */
	public Map<String, Adapter> getAdaptersMap() {
		Map<String, Adapter> adaptersMap = suiteAdapterMap.get(SUITE.get());
		return adaptersMap == null ? new HashMap<String, Adapter>() : adaptersMap;
	}
}
