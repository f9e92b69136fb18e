/*
 * Pairs a method name with a string map of its data. getData returns the live map, so callers add
 * values to it directly. The one-argument constructor starts that map empty.
 */
package com.accenture.omnichannelframework.api.datastore.model;

import java.util.HashMap;
import java.util.Map;

public class MethodData {

	private String methodName;
	private Map<String, String> data;

	public MethodData(String methodName) {
		this(methodName, new HashMap<>());
	}

	public MethodData(String methodName, Map<String, String> data) {
		this.methodName = methodName;
		this.data = data;
	}

	public String getMethodName() {
		return methodName;
	}

	public Map<String, String> getData() { return this.data; }

}
