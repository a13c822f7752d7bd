/*
 * Fluent contract for setting request headers and reading back the base URI, current URI,
 * collected headers and last response. Every setter returns an IClient, so calls can be chained;
 * reset returns one too.
 */
package com.evvodor.cohesivesdk.rest.client;

import java.net.URI;
import java.util.Date;

import org.apache.http.cookie.Cookie;

public interface IClient {
	
	IClient type(MediaType type);
	IClient type(String mediaType);
	
	IClient accept(MediaType... mediaTypes);
	IClient accept(String... mediaTypes);
	
	IClient language(String lang);
	IClient acceptLanguage(String... languages);
	
	IClient encoding(String enc);
	IClient acceptEncoding(String... encodings);
	
	IClient match(String tag, boolean ifNot);
	
	IClient modified(Date date, boolean ifNot);
	
	IClient cookie(Cookie cookie);
			
	IClient header(String name, Object... values);
	
	IClient headers(MultivaluedMap<String, String> map);
	
	IClient reset();
	
	MultivaluedMap<String, String> getHeaders();
	
	URI getBaseURI();
	
	URI getCurrentURI();
	
	Response getResponse();
}
