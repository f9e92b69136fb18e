package com.accenture.omnichannelframework.api;

import java.util.HashMap;
import java.util.Map;

public class TestSessionParameterImpl implements TestSessionParameter {
	private static TestSessionParameter testSessionParameter;
	private Map<String, Object> values = new HashMap<>();

	private TestSessionParameterImpl() {
		// empty constructor
	}
	
	/**
	 * This method will ensure only one instance of 
	 * TestSessionParameter class will be created.
	 * @return
	 */
	public static TestSessionParameter getInstance() {
		// The instance is created on the first call. Every later call returns the same instance,
		// so all callers share one map.
		if (testSessionParameter == null) {
			testSessionParameter = new TestSessionParameterImpl();
		}
		return testSessionParameter;
	}
	
	@Override
	public void setValue(String key, Object value) {
		values.put(key, value);
	}

	@Override
	public Object getValue(String key) {
		// Returns null both for a missing key and for a key stored with a null value.
		return values.get(key);
	}

}
