/*
 * Exposes a caller-supplied string map only as a read-only view, though the caller's own reference
 * can still change it.
 */
package com.accenture.omnichannelframework.api.datastore.model;

import java.util.Collections;
import java.util.Map;

public class CommonValues {

	private Map<String, String> commonValues;

	public CommonValues(Map<String, String> commonValues) {
		this.commonValues = commonValues;
	}
	
	public Map<String, String> getCommonValues() {
		return Collections.unmodifiableMap(commonValues);
	}
}
