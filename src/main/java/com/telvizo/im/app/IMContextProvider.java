/*
 * Hands out the shared IMContext; IMService and IMHeartbeat reach it by casting the Application to
 * this type.
 */
package com.telvizo.im.app;

import com.telvizo.im.IMContext;

public interface IMContextProvider {
	public IMContext getIMContext();
}
