/*
 * Thin facade that forwards messages to a LogHolder tagged as info, error or warning, filed under
 * the calling thread's current suite, test and method.
 */
package com.accenture.omnichannelframework.api;

import com.accenture.omnichannelframework.api.log.model.Type;

public class Logger {
    private LogHolder logHolder;

    public Logger(LogHolder logHolder) {
        this.logHolder = logHolder;
    }

    public void info(String message) {
        logHolder.log(message, Type.INFO);
    }

    public void error(String message) {
        logHolder.log(message, Type.ERROR);
    }

    public void warning(String message) {
        logHolder.log(message, Type.WARNING);
    }
}
