/*
 * Indexes ClassData by key in one HashMap. Plain adds use the class name, while the two-argument
 * overloads prefix it with a test-case name, so the same class can be stored once per test case. A
 * lookup must use the same form the entry was added with.
 */
package com.accenture.omnichannelframework.api.datastore.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataStore {

	private Map<String, ClassData> classDataMap;

	public DataStore() {
		this(null);
	}

	public DataStore(List<ClassData> classDataList) {
		this.classDataMap = new HashMap<>();
		if(classDataList != null) {
			for(ClassData classData : classDataList) {
				this.classDataMap.put(classData.getClassName(), classData);
			}
		}
	}
	
	public void addClassData(ClassData classData) {
		classDataMap.put(classData.getClassName(), classData);
	}

	/**
	 * The key is a plain concatenation, e.g. "Login" + "Cart" gives "LoginCart". Such an entry is
	 * found only through getClassData(testCaseName, className) or by passing the joined key.
	 */
	public void addClassData(String testCaseName, ClassData classData) {
		classDataMap.put(testCaseName + classData.getClassName(), classData);
	}

	public void addAll(List<ClassData> classDataList) {
		for(ClassData classData : classDataList) {
			this.addClassData(classData);
		}
	}
	
	public ClassData getClassData(String className) {
		return classDataMap.get(className);
	}

	public ClassData getClassData(String testCaseName, String className) {
		return classDataMap.get(testCaseName + className);
	}

	public boolean containsClass(String className) {
		return classDataMap.containsKey(className);
	}
	
	/**
	 * Returns a fresh list in HashMap iteration order, which is not defined.
	 */
	public List<ClassData> getClassDataList() {
		return new ArrayList<>(classDataMap.values());
	}
}
