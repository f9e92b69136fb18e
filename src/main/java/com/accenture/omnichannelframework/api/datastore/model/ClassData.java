/*
 * Groups MethodData entries for one named class in a HashMap keyed by each entry's method name.
 * Lookups and containment checks go by that name. Adding a second entry with the same name
 * replaces the first.
 */
package com.accenture.omnichannelframework.api.datastore.model;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Class that groups logically related method data by method name. Useful for test suites where different methods could have related data
 */
public class ClassData {

    private String className;
    private Map<String, MethodData> methodDataMap;

    public ClassData(String className) {
        this(className, null);
    }

    /**
     * A null list leaves the map empty. If the list holds two entries both named "login", only the
     * later one is kept.
     */
    public ClassData(String className, List<MethodData> methodDataList) {
        this.className = className;
        this.methodDataMap = new HashMap<>();
        if(methodDataList != null) {
            for (MethodData methodData : methodDataList) {
                this.methodDataMap.put(methodData.getMethodName(), methodData);
            }
        }
    }

    public String getClassName() {
        return this.className;
    }

    /**
     * Replaces any entry already stored under the same method name.
     */
    public void addMethodData(MethodData methodData) {
        this.methodDataMap.put(methodData.getMethodName(), methodData);
    }

    /**
     * Goes through addMethodData, so list order decides which entry wins when names repeat.
     */
    public void addAll(List<? extends MethodData> methodDataList) {
        for(MethodData methodData : methodDataList) {
            addMethodData(methodData);
        }
    }

    /**
     * Returns null when no entry has that name.
     */
    public MethodData getMethodData(String methodDataName) {
        return this.methodDataMap.get(methodDataName);
    }

    public boolean containsMethod(String methodDataName) {
        return this.methodDataMap.containsKey(methodDataName);
    }
}
