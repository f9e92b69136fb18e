/*
 * Collects log messages into a tree of suite, test and step logs, keyed by the names each thread
 * last reported. Listeners store the current suite, test and method per thread ID, and log files
 * each message under those three names, creating any missing level on the way. A thread that never
 * set a name looks up null at that level.
 */
package com.accenture.omnichannelframework.api;

import com.accenture.omnichannelframework.api.log.model.Log;
import com.accenture.omnichannelframework.api.log.model.StepLog;
import com.accenture.omnichannelframework.api.log.model.SuiteLog;
import com.accenture.omnichannelframework.api.log.model.TestLog;
import com.accenture.omnichannelframework.api.log.model.Type;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class LogHolder {
    private Map<String, SuiteLog> suiteLogMap =
            Collections.synchronizedMap(new HashMap<String, SuiteLog>());
    /**
     * Current names per thread ID, written by the listeners and read back by log.
     */
    private Map<Long, String> suiteNames = Collections.synchronizedMap(new HashMap<Long, String>());
    private Map<Long, String> testNames = Collections.synchronizedMap(new HashMap<Long, String>());
    private Map<Long, String> methodNames =
            Collections.synchronizedMap(new HashMap<Long, String>());

    public void setCurrentSuite(String suiteName) {
        suiteNames.put(Thread.currentThread().getId(), suiteName);
    }

    public void setCurrentTestName(String testName) {
        testNames.put(Thread.currentThread().getId(), testName);
    }

    public void setCurrentMethod(String methodName) {
        methodNames.put(Thread.currentThread().getId(), methodName);
    }

    /**
     * Example: after setCurrentSuite("S"), setCurrentTestName("T") and setCurrentMethod("m") on
     * one thread, log("x", Type.INFO) appends to suite S, test T, step m, creating each level on
     * its first message.
     */
    public void log(String message, Type type) {
        String currentSuite = suiteNames.get(Thread.currentThread().getId());
        if (!suiteLogMap.containsKey(currentSuite)) {
            suiteLogMap.put(currentSuite, new SuiteLog());
        }
        
        SuiteLog suiteLog = suiteLogMap.get(currentSuite);
        Map<String, TestLog> testLogs = suiteLog.getTestLogs();
        String currentTest = testNames.get(Thread.currentThread().getId());
        if (!testLogs.containsKey(currentTest)) {
            testLogs.put(currentTest, new TestLog());
        }
        
        Map<String, StepLog> stepLogs = testLogs.get(currentTest).getStepLogs();
        String currentMethod = methodNames.get(Thread.currentThread().getId());
        if (!stepLogs.containsKey(currentMethod)) {
            stepLogs.put(currentMethod, new StepLog());
        }
        
        StepLog stepLog = stepLogs.get(currentMethod);
        stepLog.getLogs().add(new Log(message, type));
    }

    public Map<String, SuiteLog> getSuiteLogMap() {
        return suiteLogMap;
    }
}
