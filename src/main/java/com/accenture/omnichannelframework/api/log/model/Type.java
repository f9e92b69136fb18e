/*
 * Three fixed levels declared in the order ERROR, WARNING, INFO, so ordinal and compareTo follow
 * that order.
 */
package com.accenture.omnichannelframework.api.log.model;

public enum Type {
	ERROR, WARNING, INFO
}
