/*
 * Declares a contract for storing objects and reading them back by string key.
 */
package com.accenture.omnichannelframework.api;

/**
* Test session parameter
*/
public interface TestSessionParameter {
	public void setValue(String key, Object value);
	public Object getValue(String key);
}
