/*
 * Maps keys to StepLog entries, and getStepLogs hands out the live map, so callers add steps
 * through it.
 */
package com.accenture.omnichannelframework.api.log.model;

import java.util.HashMap;
import java.util.Map;

public class TestLog {

	Map<String, StepLog> stepLogs;

	public TestLog() {
		this.stepLogs = new HashMap<String, StepLog>();
	}

	public Map<String, StepLog> getStepLogs() {
		return stepLogs;
	}
	
}
