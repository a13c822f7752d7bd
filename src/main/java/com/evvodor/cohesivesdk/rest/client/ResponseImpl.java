package com.evvodor.cohesivesdk.rest.client;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Header accessors return an empty string when a header is missing, never null.
 */
public final class ResponseImpl extends Response {
	private int httpStatus;
	private Object entity;
	private MultivaluedMap<String, Object> metadata = new MetadataMap<String, Object>();
	private String debug;
	private int errorCode;
	
	public void setDebug(String debugStr) {
		this.debug = debugStr;
	}

	/**
	 * return debug string.
	 */
	@Override
	public String getDebug() {
		return debug;
	}
	
	/**
	 * Gets the message entity data as a relevant Java type.
	 */
	public Object getEntity() {
		return entity;
	}
	
	/**
	 * Status code for the response, as an integer.
	 */
	public int getHttpStatus() {
		return httpStatus;
	}
	
	public MultivaluedMap<String, Object> getHeaderMetadata() {
		return metadata;
	}
	
	public int getErrorCode() {
		return errorCode;
	}
	
	/**
	 * Set status code for the response, as an integer.
	 * @param httpStatus
	 */
	protected void setHttpStatus(int httpStatus) {
		this.httpStatus = httpStatus;
	}
	
	public void setErrorCode(int code) {
		this.errorCode = code;
	}
	
	/**
	 * Sets the message entity data as a relevant Java type.
	 * @param entity
	 */
	protected void setEntity(Object entity) {
		this.entity = entity;
	}
	
	/**
	 * Returns the media (MIME) type of the entity, if specified. 
	 */
	@Override
	public String getContentType() {
		return getHeaderValue("Content-Type").toString();
	}

	/**
	 * Returns the content encoding value as specified by the Content-Encoding header.
	 */
	@Override
	public String getContentEncoding() {
		return getHeaderValue("Content-Encoding").toString();
	}

	/**
	 * Returns the language of the entity, if specified. 
	 * If the Language is not specified, an empty string is returned.
	 */
	@Override
	public String getContentLanguage() {
		return getHeaderValue("Content-Language").toString();
	}
	
	/**
	 * Returns the location of the entity, as specified by Location response header. 
	 * Relative URL value is returned as is. 
	 */
	@Override
	public String getLocation() {
		return getHeaderValue("Location").toString();
	}
	
	/**
	 * Returns the location header of content location. Relative URL value is returned as is.
	 */
	@Override
	public String getContentLocation() {
		return getHeaderValue("Content-Location").toString();
	}
	
	/**
	 * Returns the value of Etag, A string which uniquely identifies a specific version of a resource for a particular requested URL but may be generated from what ever data identifies a particular version such as a hash value, encrypted datetime, etc. such as "dafd213412" 
	 */
	@Override
	public String getETag() {
		return getHeaderValue("ETag").toString();
	}

	/**
	 * Returns the last modified date of the entity, if specified, otherwise returns an empty string.
	 */
	@Override
	public String getLastModified() {
		return getHeaderValue("Last-Modified").toString();
	}
	
	@Override
	public String getCacheControl() {
		return getHeaderValue("Cache-Control").toString();
	}

	@Override
	public String getExpires() {
		return getHeaderValue("Expires").toString();
	}
	
	@Override
	public long getExpiresTime() {
		// Cache-Expires is read as seconds and returned in milliseconds, for example "60" gives
		// 60000; a missing or non-numeric value gives 0.
		String ex = getHeaderValue("Cache-Expires").toString();
		if (ex == null || ex.length() == 0) {
			return 0;
		}
		try {
			return Long.valueOf(ex)*1000;
		} catch (Exception e) {
			return 0;
		}
	}

	@Override
	public String getCookie() {
		return getHeaderValue("Set-Cookie").toString();
	}
	
	/**
	 * A null value removes the header; otherwise it replaces any earlier value under the same
	 * name.
	 */
	public void setHeader(String name, String value) {
		if (value == null) {
			metadata.remove(name);
		} else {
			metadata.putSingle(name, value);
		}
	}
	
	private Object getHeaderValue(String name) {
		Object value = metadata.getFirst(name);
		if (value == null) {
			return "";
		}
		return value;
	}
	
	public String toHttpDate(Date date) {
		SimpleDateFormat format = Utils.getHttpDateFormat();
		return format.format(date);
	}
	
	/**
	 * Returns null when the text does not match the HTTP date format.
	 */
	public Date toDate(String dateOfGMT) {
		SimpleDateFormat format = Utils.getHttpDateFormat();
		try {
			return format.parse(dateOfGMT);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return null;
	}
}
