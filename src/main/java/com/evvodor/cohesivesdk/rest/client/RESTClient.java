/*
 * Fluent REST client built on AbstractClient. path and query accumulate in the inherited
 * uriBuilder, and the header setters fill the inherited headers. get, post, put and delete send
 * everything through a new HttpExecutor and store the result for getResponse. By default the body
 * is a URL-encoded form string and replies are read as JSON; both can be swapped through the
 * setters before sending.
 */
package com.evvodor.cohesivesdk.rest.client;

import java.net.URI;
import java.util.Date;

import org.apache.http.cookie.Cookie;

public class RESTClient extends AbstractClient {
	public static boolean DEBUG = false;
	
	/**
	 * Holds the result of the most recent request, or null before the first one.
	 */
	Response response;
	RequestEntity requestEntity = new RequestEntityImplString();
	EntityReader<?> entityReader = new EntityReaderImplJSON();
	/**
	 * Replaced on every request, so close reaches only the executor of the latest call.
	 */
	HttpExecutor httpExecutor;
	
	public static RESTClient create(String baseUri) {
		return new RESTClient(baseUri);
	}
	
	public static RESTClient create(URI baseUri) {
		return new RESTClient(baseUri);
	}
	
	protected RESTClient(String baseUri) {
		super(URI.create(baseUri));
	}
	
	protected RESTClient(URI baseUri) {
		super(baseUri);
	}
	
	public RESTClient path(String path) {
		uriBuilder.addPath(path);
		return this;
	} 
	
	/**
	 * Repeating a key replaces its value but keeps its original position, because the query is a
	 * LinkedHashMap.
	 */
	public RESTClient query(String key, Object value) {
		uriBuilder.addQuery(key, value);
		return this;
	}
	
	public Response get() {
		handle(HttpExecutor.HTTP_METHOD.GET);
		return getResponse();
	}
	
	public Response post() {
		handle(HttpExecutor.HTTP_METHOD.POST);
		return getResponse();
	}
	
	public Response put() {
		handle(HttpExecutor.HTTP_METHOD.PUT);
		return getResponse();
	}
	
	public Response delete() {
		handle(HttpExecutor.HTTP_METHOD.DELETE);
		return getResponse();
	}
	
	private void handle(HttpExecutor.HTTP_METHOD method) {
		// A new executor per request means no HTTP client is reused across calls.
		httpExecutor = new HttpExecutor();
		response = httpExecutor.execute(uriBuilder, method, headers, requestEntity, entityReader);
	}

	@Override
	public Response getResponse() {
		return response;
	}
	
	/**
	 * These covariant overrides narrow the return type so chained calls can still reach path,
	 * query and the request methods. The cast succeeds only if the superclass returns this object.
	 */
	@Override
	public RESTClient type(MediaType ct) {
		return (RESTClient) super.type(ct);
	}

	@Override
	public RESTClient type(String type) {
		return (RESTClient) super.type(type);
	}

	@Override
	public RESTClient accept(MediaType... types) {
		return (RESTClient) super.accept(types);
	}

	@Override
	public RESTClient accept(String... types) {
		return (RESTClient) super.accept(types);
	}

	@Override
	public RESTClient language(String language) {
		return (RESTClient) super.language(language);
	}

	@Override
	public RESTClient acceptLanguage(String... languages) {
		return (RESTClient) super.acceptLanguage(languages);
	}

	@Override
	public RESTClient encoding(String encoding) {
		return (RESTClient) super.encoding(encoding);
	}

	@Override
	public RESTClient acceptEncoding(String... encodings) {
		return (RESTClient) super.acceptEncoding(encodings);
	}

	@Override
	public RESTClient match(String tag, boolean ifNot) {
		return (RESTClient) super.match(tag, ifNot);
	}

	@Override
	public RESTClient modified(Date date, boolean ifNot) {
		return (RESTClient) super.modified(date, ifNot);
	}

	@Override
	public RESTClient cookie(Cookie cookie) {
		return (RESTClient) super.cookie(cookie);
	}

	@Override
	public RESTClient header(String name, Object... values) {
		return (RESTClient) super.header(name, values);
	}

	@Override
	public RESTClient headers(MultivaluedMap<String, String> map) {
		return (RESTClient) super.headers(map);
	}

	@Override
	public RESTClient reset() {
		return (RESTClient) super.reset();
	}	
	
	/**
	 * Passing null makes POST and PUT go out with no body, since the request builders skip a null
	 * RequestEntity.
	 */
	public RESTClient setRequestEntity(RequestEntity requestEntity) {
		this.requestEntity = requestEntity;
		return this;
	}
	
	public RESTClient setEntityReader(EntityReader<?> reader) {
		this.entityReader = reader;
		return this;
	}
	
	public void close() {
		if (httpExecutor != null) {
			httpExecutor.close();
		}
	}
}
