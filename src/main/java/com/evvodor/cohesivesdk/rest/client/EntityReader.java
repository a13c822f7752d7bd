package com.evvodor.cohesivesdk.rest.client;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.json.JSONException;

/**
 * Reads a response body into T; subclasses keep the text they read in debug while RESTClient.DEBUG
 * is on. A body that can't be read or parsed throws, so HttpExecutor sets the error code.
 */
public abstract class EntityReader<T> {
	protected String debug;

	public abstract T read(HttpEntity entity) throws IOException, JSONException;

	public String getDebug() {
		return debug;
	}
}
