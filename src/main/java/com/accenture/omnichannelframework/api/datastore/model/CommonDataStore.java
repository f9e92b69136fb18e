/*
 * Holds shared string key-value pairs. Readers get a read-only view, and addAll merges another
 * store's entries into this one, overwriting keys that match.
 */
package com.accenture.omnichannelframework.api.datastore.model;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Collection of commonly-defined data to be used across tests.
 * NOT thread safe
 */
public class CommonDataStore {

	private Map<String, String> dataStore;

	public CommonDataStore() {
		this.dataStore = new HashMap<>();
	}

	/**
	 * Keeps the given map itself rather than a copy, so later changes by the caller show through.
	 */
	public CommonDataStore(Map<String, String> dataStore) {
		this.dataStore = dataStore;
	}

	public Map<String, String> getDataStore() {
		return Collections.unmodifiableMap(this.dataStore);
	}

	public void addAll(CommonDataStore commonDataStore) {
		this.dataStore.putAll(commonDataStore.getDataStore());
	}

}
