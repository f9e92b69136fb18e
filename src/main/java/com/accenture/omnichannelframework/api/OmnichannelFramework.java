/*
 * Static entry point for test code, forwarding to the Adapters registry, the method data store, a
 * per-thread Logger and a shared common data store. The Logger and common store are installed by
 * the listeners; getLogger returns null on any thread that never set one.
 */
package com.accenture.omnichannelframework.api;

import com.accenture.omnichannelframework.api.datastore.model.CommonDataStore;
import com.accenture.omnichannelframework.api.internal.TestSessionParameterInternalImpl;

import java.util.Map;

public class OmnichannelFramework {
    /**
     * Per thread, so a Logger set on one thread is not visible to others.
     */
    private static final ThreadLocal<Logger> LOGGER = new ThreadLocal<Logger>();
    private static CommonDataStore commonDataStore;
    
    private OmnichannelFramework() {

    }

    /**
     * Checks for the internal implementation with this class's loader without initializing it, and
     * falls back to TestSessionParameterImpl when that class cannot be found.
     */
    public static TestSessionParameter getTestSessionParameter() {
        try {
            Class.forName("com.accenture.omnichannelframework.api.internal.TestSessionParameterInternalImpl", false,
                    OmnichannelFramework.class.getClassLoader());
            return TestSessionParameterInternalImpl.getInstance();
        } catch (ClassNotFoundException e) {
            return TestSessionParameterImpl.getInstance();
        }
    }

    public static String getMediaPath(String adapterId) {
        Adapters adapters = Adapters.getInstance();
        return adapters.getMediaPath(adapterId);
    }
    
    public static MethodDataStore getMethodDataStore() {
    	return MethodDataStoreImpl.getInstance();
    }

    public static Object getInstanceFromAdapter(String id) {
        Adapters adapters = Adapters.getInstance();
        return adapters.getInstanceFromAdapter(id);
    }

    public static String getAdapterProperty(String adapterId, String propertyName) {
        Adapters adapters = Adapters.getInstance();
        return adapters.getAdapterProperty(adapterId, propertyName);
    }
    
    public static void setLogger(Logger logger) {
        LOGGER.set(logger);
    }

    public static Logger getLogger() {
        return LOGGER.get();
    }
    
    public static void setCommonDataStore(CommonDataStore commonDataStore) {
    	OmnichannelFramework.commonDataStore = commonDataStore;
    }
    
    /**
     * setCommonDataStore must have run first, since the stored reference is used directly.
     */
    public static Map<String, String> getCommonData() {
    	return commonDataStore.getDataStore();
    }
}
