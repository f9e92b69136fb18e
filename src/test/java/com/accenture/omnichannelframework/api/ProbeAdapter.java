/*
 * ProbeAdapter, a package-private Adapter for tests. Its package-private counters and flags are
 * read and set directly by AdaptersTest and ApiListenerTest. initialize, afterSuite and cleanUp
 * each add one to their counter before they may throw, so failed calls are counted too. report
 * opens up saveReportInfo, and freeForAnotherSuite checks from another thread whether the suite
 * lock has been released.
 */
package com.accenture.omnichannelframework.api;

import java.io.IOException;

/**
 * Test adapter that counts its lifecycle calls and fails when told to. Its instance is itself.
 */
class ProbeAdapter extends Adapter {
	private final String id;
	private final boolean initializeBeforeSuite;
	/**
	 * Written only on the thread that drives the adapter, so plain int fields are enough.
	 */
	int initializeCalls;
	int afterSuiteCalls;
	int cleanUpCalls;
	int failingInitializations;
	boolean failAfterSuite;
	boolean failCleanUp;

	ProbeAdapter(String id, boolean initializeBeforeSuite) {
		this.id = id;
		this.initializeBeforeSuite = initializeBeforeSuite;
	}

	@Override
	public void configureProperties() {
		addProperty("browser", "Browser", "chrome");
	}

	@Override
	public void initialize() {
		initializeCalls++;
		// Post-decrement: with 1, the first call compares 1 > 0 and throws, leaving 0. The second
		// call compares 0 > 0 and succeeds. Each call counts down, so N fails the first N calls.
		if (failingInitializations-- > 0) {
			throw new IllegalStateException("initialize failed");
		}
	}

	@Override
	public boolean shouldInitializeBeforeSuite() {
		return initializeBeforeSuite;
	}

	@Override
	public Object getInstance() {
		return this;
	}

	@Override
	public String getName() {
		return id;
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public void afterSuite() {
		afterSuiteCalls++;
		if (failAfterSuite) {
			throw new IllegalStateException("afterSuite failed");
		}
	}

	@Override
	public void cleanUp() {
		cleanUpCalls++;
		if (failCleanUp) {
			throw new IllegalStateException("cleanUp failed");
		}
	}

	/**
	 * Makes the protected saveReportInfo available to tests in this package.
	 */
	void report(ReportInfo reportInfo) throws IOException {
		saveReportInfo(reportInfo);
	}

	/**
	 * True when another suite's thread can take this adapter's lock within five seconds.
	 */
	boolean freeForAnotherSuite() throws InterruptedException {
		// callBeforeSuite blocks while another suite holds the lock. The thread is a daemon so a
		// blocked one does not keep the JVM alive, and after the five-second join it is still
		// alive only if it never got the lock.
		Thread otherSuite = new Thread(() -> callBeforeSuite("Other"));
		otherSuite.setDaemon(true);
		otherSuite.start();
		otherSuite.join(5000);
		return !otherSuite.isAlive();
	}
}
