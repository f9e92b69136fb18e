package com.accenture.omnichannelframework.api;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

import org.slf4j.LoggerFactory;

/**
 * Base class for adapters. The framework drives the lifecycle only through the final call*
 * methods; subclasses implement the abstract hooks and never call them themselves.
 */
public abstract class Adapter {
	private static final org.slf4j.Logger LOGGER = LoggerFactory.getLogger(Adapter.class);
	private static final String FILENAME = "reportinfo";
	private boolean initialized = false;
	private Map<String, Property> properties = new LinkedHashMap<>();
	private boolean accessed = false;
	private String reportBasePath = null;
	private String suiteName = null;
	private String methodName = null;
	private String testName = null;
	/**
	 * Fair lock, so suites waiting for the same adapter get it in the order they asked. It is held
	 * from callBeforeSuite until clearLock, so one suite at a time uses this adapter.
	 */
	private ReentrantLock lock = new ReentrantLock(true);

	/**
	 * Initialize the adapter, the method is called when the test asks for
	 * instance of the adapter.
	 * 
	 * If there is any clean up that need to be done before creating a new
	 * instance of the adapter, then you can clean up here.
	 */
	public abstract void initialize();

	/**
	 * Specify if the Adapter should be initialized again for each suite or
	 * not. Set it to false if the instance can be reused across suites
	 * without initializing.
	 * 
	 * @return true if the adapter should be initialized again at the start of
	 *         each suite, false if it should be initialized only once
	 */
	public abstract boolean shouldInitializeBeforeSuite();

	/**
	 * Method where the required properties should be added using
	 * addProperty(String, String, String)
	 */
	public abstract void configureProperties();

	/**
	 * Get an instance of the adapted class
	 * 
	 * @return An instance of the adapted class
	 */
	public abstract Object getInstance();

	/**
	 * Name for the adapter
	 * 
	 * @return Name of the adapter
	 */
	public abstract String getName();

	/**
	 * Unique ID for the adapter
	 * 
	 * @return ID for the adapter, should always be same for a given adapter
	 *         else the framework will add the adapter as a separate adapter
	 *         resulting with multiple instance of the adapted application per
	 *         adapter id across tests
	 */
	public abstract String getId();

	/**
	 * Method that will be called at the end of each suite.
	 */
	public abstract void afterSuite();

	/**
	 * Cleans up the adapted application instance, called at the end of the
	 * execution
	 */
	public abstract void cleanUp();

	/**
	 * The flag is set only after initialize returns; if initialize throws, it stays false and the
	 * next instance request tries again.
	 */
	public final void callInitialize() {
		initialize();
		initialized = true;
	}

	public final Object callGetInstance(String reportBasePath, String suiteName) {
		// Trailing separator lets suite and test names be appended directly. Example: base
		// "test-output", id "web", separator "/" gives "test-output/web/".
		this.reportBasePath = String.format("%s%s%s%s", reportBasePath, File.separator, getId(), File.separator);
		this.suiteName = suiteName;
		Object obj = getInstance();
		// Only accessed adapters receive beforeMethod, afterMethod and callAfterSuite from
		// Adapters.
		accessed = true;
		return obj;
	}

	/**
	 * Returns still holding the lock; it must be paired with clearLock on the same thread.
	 * Clearing the flag makes the next instance request call initialize again.
	 */
	public final void callBeforeSuite(String suiteName) {
		LOGGER.debug(String.format("Suite %s waiting for lock, AdapterID: %s", suiteName, getId()));
		lock.lock();
		LOGGER.debug(String.format("Suite %s acquired lock, AdapterID: %s", suiteName, getId()));
		if (this.isInitialized() && this.shouldInitializeBeforeSuite()) {
			this.initialized = false;
		}
	}

	public final void callAfterSuite() {
		try {
			afterSuite();
		} finally {
			accessed = false;
			reportBasePath = null;
			suiteName = null;
		}
	}

	/**
	 * ReentrantLock throws IllegalMonitorStateException if the calling thread does not hold the
	 * lock.
	 */
	public final void clearLock() {
		LOGGER.debug(String.format("Clear lock for, AdapterID: %s", getId()));
		lock.unlock();
		LOGGER.debug(String.format("Lock count: %d, Queue Length: %d", lock.getHoldCount(), lock.getQueueLength()));
		LOGGER.debug(String.format("After Unlock for AdapterID: %s", getId()));
	}

	public final void beforeMethod(String testName, String methodName) {
		this.testName = testName;
		this.methodName = methodName;
	}

	public final void afterMethod() {
		this.testName = null;
		this.methodName = null;
	}

	public final boolean isAccessed() {
		return accessed;
	}

	public final boolean isInitialized() {
		return initialized;
	}

	public final Map<String, Property> getProperties() {
		return properties;
	}

	/**
	 * A duplicate key replaces the earlier property; the LinkedHashMap keeps the order of first
	 * insertion.
	 */
	protected final void addProperty(String key, String displayName, String value) {
		Property property = new Property(displayName, value);
		properties.put(key, property);
	}

	protected final String getPropertyValue(String key) {
		if (properties.containsKey(key)) {
			return properties.get(key).getValue();
		}

		return null;
	}

	/**
	 * Unknown keys are ignored, so only properties added in configureProperties can change.
	 */
	public final void updateProperty(String key, String value) {
		if (properties.containsKey(key)) {
			properties.get(key).setValue(value);
		}
	}

	/**
	 * Creates the directory as a side effect. Example: "test-output/web/" with suite "S1" gives
	 * "test-output/web/S1/".
	 */
	public final String getReportPath() {
		String path = reportBasePath;
		if (suiteName != null) {
			path += String.format("%s%s", suiteName, File.separator);
		}

		File file = new File(path);
		file.mkdirs();
		return path;
	}

	/**
	 * Each non-null level is appended, as in "test-output/web/S1/Login/testLogin/". Outside a test
	 * method, test and method are null and the path stops at suite level.
	 */
	public final String getMediaPath() {
		String path = reportBasePath;
		if (suiteName != null) {
			path += String.format("%s%s", suiteName, File.separator);
		}

		if (testName != null) {
			path += String.format("%s%s", testName, File.separator);
		}

		if (methodName != null) {
			path += String.format("%s%s", methodName, File.separator);
		}

		File file = new File(path);
		file.mkdirs();
		return path;
	}

	/**
	 * Overwrites the file. The first line is the native report path and each media path follows on
	 * its own line; with no native report the first line stays empty.
	 */
	protected final void saveReportInfo(ReportInfo reportInfo) throws IOException {
		File file = new File(String.format("%s%s", getReportPath(), FILENAME));
		BufferedWriter bw = new BufferedWriter(new FileWriter(file));
		String nativeReportPath = reportInfo.getNativeReport();
		if (nativeReportPath != null) {
			bw.write(nativeReportPath);
		}

		List<String> mediaList = reportInfo.getMedias();
		if (mediaList != null) {
			for (String media : mediaList) {
				bw.newLine();
				bw.write(media);
			}
		}
		bw.close();
	}
}
