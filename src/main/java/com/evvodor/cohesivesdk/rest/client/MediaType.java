/*
 * Wraps a MIME type string and offers shared constants for common types. The protected constructor
 * limits new instances to subclasses and this package.
 */
package com.evvodor.cohesivesdk.rest.client;

public class MediaType {
	// Common data type
	public final static MediaType TEXT_JSON = new MediaType("text/json");
	public final static MediaType TEXT_XML = new MediaType("text/xml");
	
	public final static MediaType TEXT_HTML = new MediaType("text/html");
	public final static MediaType APPLICATION_FORM_URLENCODED = new MediaType("application/x-www-form-urlencoded");
	/**
	 * Google Protocol Buffer
	 */
	public final static MediaType APPLICATION_PROTOBUF = new MediaType("application/protobuf");
	
	private String type;
	
	protected MediaType(String type) {
		this.type = type;
	}
	
	public String getTypeName() {
		return type;
	}
	
	@Override
	public String toString() {
		return type;
	}
	
	/**
	 * This overloads equals rather than overriding Object.equals, so equals(Object) stays
	 * identity-based. Here "TEXT/JSON" matches TEXT_JSON, and null gives false.
	 */
	public boolean equals(String typeName) {
		return type.equalsIgnoreCase(typeName);
	}
}
