/*
 * Accumulates a base URI, ordered path segments and ordered query parameters, and turns them into
 * a URI or strings. build joins the base and the path. buildIncludeParams also appends "?" and the
 * encoded parameters, and assambleParams is reused to form request bodies.
 */
package com.evvodor.cohesivesdk.rest.client;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * short of URI builder, meanwhile, stand for nothing but Uri.
 */
public class UriBuilder {
	
	private URI baseUri;
	private List<String> paths = new ArrayList<String>();
	/**
	 * Insertion order is kept so the parameters appear in the order they were first added.
	 */
	private LinkedHashMap<String, Object> query = new LinkedHashMap<String, Object>();
	
	public UriBuilder(URI uri) {
		this.baseUri = uri;
	}
	
	public void addPath(String path) {
		paths.add(path);
	}
	
	public void addQuery(String key, Object value) {
		query.put(key, value);
	}
	
	public URI getBaseUri() {
		return baseUri;
	}
	
	public URI build() {
		// The pieces are joined as plain strings and path segments are not encoded. A segment
		// containing a space makes URI.create throw IllegalArgumentException.
		return URI.create(baseUri.toString() + assamblePath());
	}
	
	public URI buildIncludeParams() {
		return URI.create(baseUri.toString() + assamblePathAndParams());
	}
	
	private String assamblePathAndParams() {
		StringBuilder strBuilder = new StringBuilder();
		strBuilder.append(assamblePath());
		String params = assambleParams();
		// "?" is added only when at least one parameter exists, so an empty query leaves the bare
		// path.
		if (params != null && params.length() > 0) {
			strBuilder.append("?").append(params);
		}
		return strBuilder.toString();
	}
	
	public String assamblePath() {
		if (paths == null || paths.size() <= 0)
			return "";
		StringBuilder strBuilder = new StringBuilder();
		Iterator<String> iter = paths.iterator();
		while (iter.hasNext()) {
			strBuilder.append("/").append(iter.next());
		}
		return strBuilder.toString();
	}
	
	/**
	 * Keys are written unencoded, values are URL-encoded as UTF-8, and a null value becomes empty.
	 * For example, {q:"a b", n:null} gives q=a+b&n=.
	 */
	public String assambleParams() {
		if (query == null || query.size() <= 0) {
			return "";
		}
		StringBuilder strBuilder = new StringBuilder();
		int i = 0;
		for (Map.Entry<String, Object> entry: query.entrySet()) {
			if (i>0) {
				strBuilder.append("&");
			}
			try {
				Object v = entry.getValue();
				strBuilder.append(entry.getKey())
					.append("=")
					.append(URLEncoder.encode(v == null ? "" : v.toString(), "utf-8"));
				
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			i++;
		}
		return strBuilder.toString();
	}
	
	/**
	 * Returns the live map, so a caller's changes affect every later build and body.
	 */
	public LinkedHashMap<String, Object> getQuery() {
		return query;
	}
}
