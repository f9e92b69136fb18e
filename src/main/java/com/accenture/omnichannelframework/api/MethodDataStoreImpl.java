/*
 * Single shared store holding a separate key-value map per thread, filled before a test method and
 * cleared after it.
 */
package com.accenture.omnichannelframework.api;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

class MethodDataStoreImpl implements MethodDataStore {
    
    private static MethodDataStore methodDataStore;

    /**
     * Each thread starts with its own empty map.
     */
    private ThreadLocal<Map<String, String>> methodKeyValueMap = ThreadLocal.withInitial(HashMap::new);

    private MethodDataStoreImpl() {

    }

    public static synchronized MethodDataStore getInstance() {
        if (methodDataStore == null) {
            methodDataStore = new MethodDataStoreImpl();
        }
        return methodDataStore;
    }

    public void setMap(Map<String, String> methodKeyValueMap) {
        // Copies the input, so later edits to the caller's map do not reach the store.
        this.methodKeyValueMap.set(new HashMap<>(methodKeyValueMap));
    }
    
    public void clear() {
        this.methodKeyValueMap.get().clear();
    }

    @Override
    public String getValue(String key) {
        return methodKeyValueMap.get().get(key);
    }

    @Override
    public Map<String, String> getMap() {
        // Callers get a read-only view that still reflects later changes to this thread's map.
        return Collections.unmodifiableMap(methodKeyValueMap.get());
    }
}
