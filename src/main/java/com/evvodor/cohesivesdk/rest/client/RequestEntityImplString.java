/*
 * Sends the query parameters as a URL-encoded body, for example a=1&b=x+y, and logs the path and
 * parameters at debug level.
 */
package com.evvodor.cohesivesdk.rest.client;

import android.util.Log;

import org.apache.http.HttpEntity;

public class RequestEntityImplString extends RequestEntity {
	
	@Override
	public HttpEntity get(UriBuilder uriBuilder, MultivaluedMap<String, String> headers) {
		String params = uriBuilder.assambleParams();
		Log.d("RequestEntityImplString", "path:"+uriBuilder.assamblePath()+",params str:"+params);
		return getStringEntity(params);
	}
	
}
