/*
 * Runs as the test class in ApiListenerTest's programmatic suite. first reads its method data,
 * obtains the probe adapter, stores a session value and writes three log levels. second reads that
 * value back and stops the listener, and the priorities make third run last so it is skipped.
 * TestNG creates the instances itself, so results go into static fields.
 */
package com.accenture.omnichannelframework.api;

import java.util.HashMap;
import java.util.Map;

import org.testng.annotations.Test;

/**
 * The caller's test class in ApiListenerTest's run; it keeps what it saw for the checks there.
 */
public class CallerFlow {
	static ApiListener listener;
	static Map<String, String> data;
	static Object instance;
	static Object sessionValue;

	@Test(priority = 1)
	public void first() {
		// Copied so that the check later does not depend on whether the store's map is cleared
		// after the method ends.
		data = new HashMap<>(OmnichannelFramework.getMethodDataStore().getMap());
		instance = OmnichannelFramework.getInstanceFromAdapter("probe");
		OmnichannelFramework.getTestSessionParameter().setValue("order", 42);
		OmnichannelFramework.getLogger().info("opened");
		OmnichannelFramework.getLogger().warning("slow");
		OmnichannelFramework.getLogger().error("failed");
	}

	@Test(priority = 2)
	public void second() {
		sessionValue = OmnichannelFramework.getTestSessionParameter().getValue("order");
		// Stopping here makes the listener skip every method that follows, which is just third.
		listener.setStop(true);
	}

	@Test(priority = 3)
	public void third() {
		// skipped once second has stopped the run
	}
}
