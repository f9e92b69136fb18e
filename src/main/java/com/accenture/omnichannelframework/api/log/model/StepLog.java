/*
 * Holds one step's Log entries in a list that callers fill through the returned reference.
 */
package com.accenture.omnichannelframework.api.log.model;

import java.util.ArrayList;
import java.util.List;

public class StepLog {

	List<Log> logs;

	public StepLog() {
		this.logs = new ArrayList<>();
	}

	public List<Log> getLogs() {
		return logs;
	}

}
