/*
 * Sends the query parameters as a JSON object body, so addQuery("id", 7) becomes {"id":7}. Nothing
 * is added to the URI.
 */
package com.evvodor.cohesivesdk.rest.client;

import java.util.LinkedHashMap;

import org.apache.http.HttpEntity;
import org.json.JSONObject;

public class RequestEntityImplJSON extends RequestEntity {
	
	@Override
	public HttpEntity get(UriBuilder uriBuilder, MultivaluedMap<String, String> headers) {
		LinkedHashMap<String, Object> query = uriBuilder.getQuery();
		JSONObject jsonObject = new JSONObject(query);
		String entityStr = jsonObject.toString();
		return getStringEntity(entityStr);
	}
}
