/*
 * Hands out the session store by delegating to TestSessionParameterImpl.getInstance, so callers
 * that come through this class get the same object as direct callers. The private constructor
 * stops anyone from creating an instance.
 */
package com.accenture.omnichannelframework.api.internal;

import com.accenture.omnichannelframework.api.TestSessionParameter;
import com.accenture.omnichannelframework.api.TestSessionParameterImpl;

/**
 * Entry point OmnichannelFramework looks for first; it hands out the one shared session store.
 */
public class TestSessionParameterInternalImpl {
	private TestSessionParameterInternalImpl() {
		// no instances
	}

	public static TestSessionParameter getInstance() {
		return TestSessionParameterImpl.getInstance();
	}
}
