package com.evvodor.cohesivesdk.rest.client;

import org.apache.http.HttpEntity;

/**
 * Reads a response body into T; subclasses keep the text they read in debug while RESTClient.DEBUG
 * is on.
 */
public abstract class EntityReader<T> {
	protected String debug;

	public abstract T read(HttpEntity entity);

	public String getDebug() {
		return debug;
	}
}
