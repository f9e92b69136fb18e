package com.accenture.omnichannelframework.api;

import java.io.IOException;

/**
 * Test adapter that counts its lifecycle calls and fails when told to. Its instance is itself.
 */
class ProbeAdapter extends Adapter {
	private final String id;
	private final boolean initializeBeforeSuite;
	int initializeCalls;
	int afterSuiteCalls;
	int cleanUpCalls;
	int failingInitializations;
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
	}

	@Override
	public void cleanUp() {
		cleanUpCalls++;
		if (failCleanUp) {
			throw new IllegalStateException("cleanUp failed");
		}
	}

	void report(ReportInfo reportInfo) throws IOException {
		saveReportInfo(reportInfo);
	}
}
