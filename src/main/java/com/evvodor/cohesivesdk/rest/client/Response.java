/*
 * Abstract view of one request's outcome. The body, HTTP status, client-side error code and
 * response headers are exposed here, with convenience getters for common header names.
 */
package com.evvodor.cohesivesdk.rest.client;

/**
 * Defines the contract between a returned instance and the runtime contract 
 */
public abstract class Response {
	/**
	 * These are negative so they can never be confused with an HTTP status; a non-zero error code
	 * means the request itself failed.
	 */
	public final static int ERROR_CLIENT_NETWORK = -100;
	public final static int ERROR_CLIENT_IO = -200;
	public final static int ERROR_CLIENT_UNKNOWN = -300;
	
	public abstract Object getEntity();
	public abstract int getHttpStatus();
	public abstract int getErrorCode();
	public abstract MultivaluedMap<String, Object> getHeaderMetadata();
	public abstract String getContentType();
	public abstract String getContentEncoding();
	public abstract String getContentLanguage();
	public abstract String getLocation();
	public abstract String getContentLocation();
	public abstract String getETag();
	public abstract String getLastModified();
	public abstract String getCacheControl();
	public abstract String getExpires();
	public abstract long getExpiresTime();
	public abstract String getCookie();
	public abstract String getDebug();
}
