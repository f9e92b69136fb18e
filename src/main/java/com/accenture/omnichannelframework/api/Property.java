/*
 * Holds one adapter property. The display name is fixed when the object is built, and the value
 * can be replaced later through setValue.
 */
package com.accenture.omnichannelframework.api;

/**
 * Adapter property: a display name for people and a value that can be updated.
 */
public class Property {
	private String displayName;
	private String value;

	public Property(String displayName, String value) {
		this.displayName = displayName;
		this.value = value;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
