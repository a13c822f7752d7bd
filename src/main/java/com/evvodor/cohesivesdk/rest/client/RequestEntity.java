/*
 * Base for turning the URI builder's state into a request body. getStringEntity encodes the text
 * as UTF-8 and returns null on failure, which the request builders treat as no body.
 */
package com.evvodor.cohesivesdk.rest.client;

import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;

public abstract class RequestEntity {
	
	public abstract HttpEntity get(UriBuilder uriBuilder, MultivaluedMap<String, String> headers);
	
	protected StringEntity getStringEntity(String params) {
		try {
			return new StringEntity(params, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}
	}
}
