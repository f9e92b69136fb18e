/*
 * Read access to key-value data supplied for a test method.
 */
package com.accenture.omnichannelframework.api;

import java.util.Map;

public interface MethodDataStore {
    String getValue(String key);

    Map<String, String> getMap();
}
