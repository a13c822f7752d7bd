/*
 * Builds and runs one HTTP request per execute call using Apache HttpClient, and collects the
 * headers, body, status or client error into a ResponseImpl. execute gets a fresh client from
 * getHttpClient, has getHttpRequest pick a builder by method, then copies the response headers and
 * hands the body to the supplied EntityReader. GET, DELETE and OPTIONS carry the query parameters
 * in the URI. POST and PUT use only the path and let a RequestEntity build the body from the same
 * UriBuilder. The client is kept in a field so close can reach it, and execute also shuts its
 * connection manager down in its finally block.
 */
package com.evvodor.cohesivesdk.rest.client;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpOptions;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HttpExecutor {
	/**
	 * Milliseconds, as HttpConnectionParams expects: 15000 allows 15 s to open the connection, and
	 * TIMEOUT_SOCKET allows 10 s of silence while reading.
	 */
	public final static int TIMEOUT_CONNECTION = 15000; 
	public final static int TIMEOUT_SOCKET = 10000;
	/**
	 * Replaced by each execute call, so close only ever reaches the client made by the most recent
	 * request.
	 */
	private DefaultHttpClient client;
	
	public static enum HTTP_METHOD {
		GET, POST, PUT, DELETE, OPTIONS 
	}
	
	
	/**
	 * Failures never throw out of the try block; they show up as a negative error code with
	 * httpStatus left at ResponseImpl's default of 0. A ClientProtocolException maps to -100, any
	 * other IOException to -200 and anything else to -300. The catch order matters because
	 * ClientProtocolException is a subclass of IOException. Building the request sits before the
	 * try, so an exception from URI creation still propagates to the caller.
	 */
	public Response execute(UriBuilder uriBuilder, HTTP_METHOD method, MultivaluedMap<String, String> headers, 
			RequestEntity requestEntity, EntityReader<?> entityReader) {
		client = getHttpClient();
		HttpUriRequest request = getHttpRequest(uriBuilder, method, headers, requestEntity);
		ResponseImpl response = new ResponseImpl();
		try {
			HttpResponse res = client.execute(request);
		    Header[] responseHeaders = res.getAllHeaders();
		    for (Header h: responseHeaders) {
		    	// setHeader uses putSingle, so when a header name repeats, only the last value
		    	// read is kept.
		    	response.setHeader(h.getName(), h.getValue());
		    }
		    HttpEntity entity = res.getEntity();
		    if (entity != null) {
		    	// The body is read before the status is stored. If read throws, setHttpStatus is
		    	// never reached and only the error code is set.
		    	response.setEntity(entityReader.read(entity));
		    	response.setDebug(entityReader.getDebug());
		    }
		    
		    int status = res.getStatusLine().getStatusCode();
		    response.setHttpStatus(status);
		    
		} catch (ClientProtocolException e) {
		    e.printStackTrace();
		    response.setErrorCode(Response.ERROR_CLIENT_NETWORK);
		    
		} catch (IOException e) {
			e.printStackTrace();
		    response.setErrorCode(Response.ERROR_CLIENT_IO);
		    
		} catch (Exception e) {
			e.printStackTrace();
		    response.setErrorCode(Response.ERROR_CLIENT_UNKNOWN);
		    
		} finally {
			try {
				// This runs on success and failure alike and releases the connection. That is why
				// the entity must be fully consumed inside the try.
				client.getConnectionManager().shutdown();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return response;
	}
	
	public DefaultHttpClient getHttpClient() {
		HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, TIMEOUT_CONNECTION);
		HttpConnectionParams.setSoTimeout(httpParams, TIMEOUT_SOCKET); 
		return new DefaultHttpClient(httpParams);
	}
	
	/**
	 * Each of the five enum constants has a case. The null from default is reached only if a
	 * constant is added without one.
	 */
	public HttpUriRequest getHttpRequest(UriBuilder uriBuilder, HTTP_METHOD method, MultivaluedMap<String, String> headers, RequestEntity entityGenerator) {
		switch (method) {
		case GET:
			return getRequest_GET(uriBuilder, headers);
		case POST:
			return getRequest_POST(uriBuilder, headers, entityGenerator);
		case PUT:
			return getRequest_PUT(uriBuilder, headers, entityGenerator);
		case DELETE:
			return getRequest_DELETE(uriBuilder, headers);
		case OPTIONS:
			return getRequest_OPTIONS(uriBuilder, headers);
		default:
			return null;
		}
	}
	
	public HttpUriRequest getRequest_GET(UriBuilder uriBuilder, MultivaluedMap<String, String> headers) {
		HttpGet request = new HttpGet(uriBuilder.buildIncludeParams());
		addToHeader(request, headers);
		return request;
	}
	
	public HttpUriRequest getRequest_POST(UriBuilder uriBuilder, MultivaluedMap<String, String> headers, RequestEntity requestEntity) {
		// No query string here, because for POST the parameters travel in the body that the
		// RequestEntity builds from the same UriBuilder.
		HttpPost request = new HttpPost(uriBuilder.build());
		addToHeader(request, headers);
		if (requestEntity != null) {
			// A null RequestEntity, or a null entity such as the one getStringEntity returns on an
			// encoding failure, leaves the request with no body.
			HttpEntity entity = requestEntity.get(uriBuilder, headers);
			if (entity != null) {
				request.setEntity(entity);
			}
		}
        return request;
	}
	
	public HttpUriRequest getRequest_PUT(UriBuilder uriBuilder, MultivaluedMap<String, String> headers, RequestEntity entityGenerator) {
		HttpPut request = new HttpPut(uriBuilder.build());
		addToHeader(request, headers);
		if (entityGenerator != null) {
			HttpEntity entity = entityGenerator.get(uriBuilder, headers);
			if (entity != null) {
				request.setEntity(entity);
			}
		}
        return request;
	}
	
	public HttpUriRequest getRequest_DELETE(UriBuilder uriBuilder, MultivaluedMap<String, String> headers) {
		HttpDelete request = new HttpDelete(uriBuilder.buildIncludeParams());
        addToHeader(request, headers);
        return request;
	}
	
	public HttpUriRequest getRequest_OPTIONS(UriBuilder uriBuilder, MultivaluedMap<String, String> headers) {
		HttpOptions opt = new HttpOptions(uriBuilder.buildIncludeParams());
		addToHeader(opt, headers);
		return opt;
	}
	
	/**
	 * Each value under a key becomes its own header line, so Accept mapped to two types adds two
	 * Accept headers. A null or empty map adds nothing.
	 */
	private void addToHeader(HttpUriRequest request, MultivaluedMap<String, String> headers) {
		if (headers == null || headers.size() <= 0)
			return;
		for (Map.Entry<String, List<String>> entry: headers.entrySet()) {
			String k = entry.getKey();
			List<String> value = entry.getValue();
			for (String v: value) {
				request.addHeader(k, v);
			}
		}
	}
	
	public void close() {
		// Nothing to release before the first execute.
		if (client == null) {
			return;
		}
		try {
			ClientConnectionManager manager = client.getConnectionManager();
			if (manager != null) {
				manager.shutdown();
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	} 
}
