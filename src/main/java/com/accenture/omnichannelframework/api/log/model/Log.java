/*
 * Pairs a log message with its Type. Both are set in the constructor and can only be read
 * afterwards.
 */
package com.accenture.omnichannelframework.api.log.model;

public class Log {

	private String message;
	private Type type;

	public Log(String message, Type type) {
		this.message = message;
		this.type = type;
	}

	public String getMessage() {
		return message;
	}

	public Type getType() {
		return type;
	}

}
