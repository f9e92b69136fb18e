/*
 * TestNG listener that ties suite and test-method events to the shared Adapters registry, the
 * per-thread method data store and a LogHolder. On suite start it records the suite name for the
 * current thread and then locks every adapter; on suite finish it runs the after-suite hooks and
 * unlocks them. Around each test method it loads that method's data from the store for its suite,
 * XML test and class, passes test and method names to accessed adapters and the log holder, and
 * clears the data afterwards. It does not discover adapters or read data files; it works from the
 * data store map it is given.
 */
package com.accenture.omnichannelframework.api;

import com.accenture.omnichannelframework.api.datastore.model.ClassData;
import com.accenture.omnichannelframework.api.datastore.model.CommonDataStore;
import com.accenture.omnichannelframework.api.datastore.model.DataStore;
import com.accenture.omnichannelframework.api.datastore.model.MethodData;

import java.util.Map;

import org.slf4j.LoggerFactory;
import org.testng.IInvokedMethod;
import org.testng.IInvokedMethodListener;
import org.testng.ISuite;
import org.testng.ISuiteListener;
import org.testng.ITestResult;
import org.testng.SkipException;
import org.testng.xml.XmlTest;

public class ApiListener implements IInvokedMethodListener, ISuiteListener {
    private static final org.slf4j.Logger LOGGER = LoggerFactory.getLogger(ApiListener.class);
    private Map<String, DataStore> dataStoreMap;
    private Adapters adapters;
    private LogHolder logHolder;
    /**
     * Once set, every later test method is skipped before any data or names are set up.
     */
    private boolean stop = false;

    public ApiListener(Map<String, DataStore> dataStoreMap, CommonDataStore commonDataStore, LogHolder logHolder) {
        this.dataStoreMap = dataStoreMap;
        adapters = Adapters.getInstance();
        this.logHolder = logHolder;
        // Installs the given common data store framework-wide, replacing any store set earlier.
        OmnichannelFramework.setCommonDataStore(commonDataStore);
    }

    @Override
    public void beforeInvocation(IInvokedMethod method, ITestResult testResult) {
        // Configuration methods are ignored; only test methods receive data and names.
        if (method.isTestMethod()) {
            if (stop) {
                throw new SkipException("Stopped");
            }

            setMethodDataStore(method);
            String testName = method.getTestMethod().getXmlTest().getName();
            adapters.beforeMethod(testName, method.getTestMethod().getMethodName());
            logHolder.setCurrentTestName(testName);
            logHolder.setCurrentMethod(method.getTestMethod().getMethodName());
        }
    }

    private void setMethodDataStore(IInvokedMethod method) {
        XmlTest xmlTest = method.getTestMethod().getXmlTest();
        String suiteName = xmlTest.getSuite().getName();
        String className = method.getTestMethod().getTestClass().getName();
        String methodName = method.getTestMethod().getMethodName();
        // Every suite that runs must have an entry in dataStoreMap, since the result of get is
        // used without a null check.
        ClassData classData = dataStoreMap.get(suiteName).getClassData(xmlTest.getName(), className);
        MethodDataStoreImpl methodDataStoreImpl = (MethodDataStoreImpl) OmnichannelFramework.getMethodDataStore();
        // With no class or method data, the thread keeps its current map, which afterInvocation
        // normally left empty.
        if (classData != null) {
            MethodData methodData = classData.getMethodData(methodName);
            if (methodData != null) {
                methodDataStoreImpl.setMap(methodData.getData());
            }
        }
    }

    @Override
    public void afterInvocation(IInvokedMethod method, ITestResult testResult) {
        if (method.isTestMethod()) {
            MethodDataStoreImpl methodDataStoreImpl = (MethodDataStoreImpl) OmnichannelFramework.getMethodDataStore();
            // Clears this thread's data so the next method on the thread does not see it.
            methodDataStoreImpl.clear();
            adapters.afterMethod();
        }
    }

    @Override
    public void onStart(ISuite suite) {
        LOGGER.debug(String.format("Starting Suite: %s", suite.getName()));
        // The suite name must be set before beforeSuite, because the adapters map is found through
        // the thread's suite name.
        adapters.setSuiteName(suite.getName());
        logHolder.setCurrentSuite(suite.getName());
        adapters.beforeSuite(suite.getName());
    }

    @Override
    public void onFinish(ISuite suite) {
        adapters.afterSuite();
        LOGGER.debug(String.format("Completed Suite: %s", suite.getName()));
    }

    public void setStop(boolean stop) {
        this.stop = stop;
    }
}
