/*
 * Top of the log tree: maps keys to TestLog entries, and callers populate the returned map
 * directly.
 */
package com.accenture.omnichannelframework.api.log.model;

import java.util.HashMap;
import java.util.Map;

public class SuiteLog {

	Map<String, TestLog> testLogs;

	public SuiteLog() {
		this.testLogs = new HashMap<String, TestLog>();
	}

	public Map<String, TestLog> getTestLogs() {
		return testLogs;
	}

}
