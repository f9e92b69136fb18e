/*
 * Unchecked, message-only exception raised when a requested adapter ID is missing.
 */
package com.accenture.omnichannelframework.api;

public class AdapterUnavailableException extends RuntimeException {
	public AdapterUnavailableException(String message) {
		super(message);
	}
}
