/*
 * TestNG listener that sets up the framework for a run. At execution start it reads every .xlsx
 * file in the /data/ resource folder into one data store and one common data store; at each suite
 * start it finds Adapter subclasses in the adapters package, builds a new adapter map for that
 * suite and locks the adapters. Around each test method it fills the thread's method data by class
 * and method name and passes test and method names to accessed adapters and the log holder. Suite
 * finish runs the after-suite hooks and unlocks the adapters, and execution finish cleans up every
 * initialized adapter.
 */
package com.accenture.omnichannelframework.api;

import com.accenture.omnichannelframework.api.datastore.DataStoreProvider;
import com.accenture.omnichannelframework.api.datastore.ExcelDataStoreProvider;
import com.accenture.omnichannelframework.api.datastore.model.ClassData;
import com.accenture.omnichannelframework.api.datastore.model.CommonDataStore;
import com.accenture.omnichannelframework.api.datastore.model.DataStore;
import com.accenture.omnichannelframework.api.datastore.model.MethodData;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.reflections.Reflections;
import org.slf4j.LoggerFactory;
import org.testng.IExecutionListener;
import org.testng.IInvokedMethod;
import org.testng.IInvokedMethodListener;
import org.testng.ISuite;
import org.testng.ISuiteListener;
import org.testng.ITestResult;

public class OmnichannelFrameworkListener
        implements IExecutionListener, IInvokedMethodListener, ISuiteListener {
    private static final org.slf4j.Logger LOGGER =
            LoggerFactory.getLogger(OmnichannelFrameworkListener.class);
    /**
     * Filled once in onExecutionStart and read in beforeInvocation, where classes are looked up by
     * class name alone.
     */
    DataStore dataStore = new DataStore();
    CommonDataStore commonDataStore = new CommonDataStore();
    private Adapters adapters;
    private LogHolder logHolder;

    /**
     * The Logger is bound only to the thread that constructs this listener, because
     * OmnichannelFramework keeps it in a ThreadLocal.
     */
    public OmnichannelFrameworkListener() {
        adapters = Adapters.getInstance();
        logHolder = new LogHolder();
        Logger logger = new Logger(logHolder);
        OmnichannelFramework.setLogger(logger);
        OmnichannelFramework.setCommonDataStore(commonDataStore);
    }

    @Override
    public void beforeInvocation(IInvokedMethod method, ITestResult testResult) {
        if (method.isTestMethod()) {
            
            String className = method.getTestMethod().getTestClass().getName();
            String methodName = method.getTestMethod().getMethodName();
            ClassData classData = dataStore.getClassData(className);
            MethodDataStoreImpl methodDataStoreImpl = (MethodDataStoreImpl) OmnichannelFramework.getMethodDataStore();
            // Without data for the class or method, the thread's map stays as the previous
            // afterInvocation left it, normally empty.
            if (classData != null) {
            	MethodData methodData = classData.getMethodData(methodName);
            	if (methodData != null) {
            		methodDataStoreImpl.setMap(methodData.getData());
            	}
            } 
            
            String testName = method.getTestMethod().getXmlTest().getName();
            adapters.beforeMethod(testName, method.getTestMethod().getMethodName());
            logHolder.setCurrentTestName(testName);
            logHolder.setCurrentMethod(methodName);
        }
    }

    @Override
    public void afterInvocation(IInvokedMethod method, ITestResult testResult) {
        if (method.isTestMethod()) {
            MethodDataStoreImpl methodDataStoreImpl = (MethodDataStoreImpl) OmnichannelFramework.getMethodDataStore();
            methodDataStoreImpl.clear();
            adapters.afterMethod();
        }
    }

    @Override
    public void onExecutionStart() {
        prepareDataStore();
    }

    @Override
    public void onExecutionFinish() {
        // Runs once after all suites have finished.
        adapters.cleanUp();
    }

    @Override
    public void onStart(ISuite suite) {
        // Adapters are rebuilt before the suite name is set and the locks are taken, so
        // beforeSuite locks the new instances.
        prepareAdapters(suite.getName());
        adapters.setSuiteName(suite.getName());
        logHolder.setCurrentSuite(suite.getName());
        adapters.beforeSuite(suite.getName());
    }

    @Override
    public void onFinish(ISuite suite) {
        adapters.afterSuite();
    }

    /**
     * Each suite start creates new instances of every Adapter subclass found under the adapters
     * package, calls configureProperties on each and keys them by getId; a later class with the
     * same ID overwrites the earlier one. The map holds only this suite and replaces the whole
     * registry, which also clears any stop flag.
     */
    private void prepareAdapters(String suiteName) {
        try {
            Reflections reflections = new Reflections("adapters");
            Iterator<Class<? extends Adapter>> adapterIterator =
                    reflections.getSubTypesOf(Adapter.class).iterator();
            Map<String, Adapter> adaptersMap = new HashMap<>();
            while (adapterIterator.hasNext()) {
                // Needs an accessible no-argument constructor; if any class fails, the error is
                // logged, no map is installed and the previous registry stays in place.
                Adapter adapter = adapterIterator.next().newInstance();
                adapter.configureProperties();
                adaptersMap.put(adapter.getId(), adapter);
            }
            
            Map<String, Map<String, Adapter>> suiteAdapterMap = new HashMap<>();
            suiteAdapterMap.put(suiteName, adaptersMap);
            adapters.setSuiteAdapterMap(suiteAdapterMap);
        } catch (InstantiationException | IllegalAccessException e) {
            LOGGER.error(e.getMessage(), e);
        }
    }

    private void prepareDataStore() {
        try {
            // Any failure, including a missing folder, stops loading at that point and is only
            // logged; files read before it stay in the stores.
            File dataList = new File(getClass().getResource("/data/").toURI());
            File[] dataStoreFiles = dataList.listFiles((dir, name) -> {
                if (name.endsWith(".xlsx")) {
                    return true;
                }

                return false;
            });

            // Each file is parsed on its own, then its class data and common data are added to the
            // shared stores.
            for (File dataStoreFile : dataStoreFiles) {
                InputStream is = new FileInputStream(dataStoreFile);
                DataStoreProvider dsProvider = new ExcelDataStoreProvider(is);
                dsProvider.process();
                DataStore ds = dsProvider.getDataStore();
                dataStore.addAll(ds.getClassDataList());
                commonDataStore.addAll(dsProvider.getCommonDataStore());
            }
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
        }
    }
}
