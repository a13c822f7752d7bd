/*
 * Holds the request headers and URI builder that concrete REST clients share; every setter writes
 * into headers and returns this, so calls chain as they do in DefaultRESTClient.create. Headers
 * that take a single value go through putSingle, while Accept, Accept-Language, Accept-Encoding,
 * Cookie and custom headers go through addNoDuplicateValue. Subclasses supply getResponse.
 */
package com.evvodor.cohesivesdk.rest.client;

import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.cookie.Cookie;

public abstract class AbstractClient implements IClient {
    /**
     * Built from the constructor's base URI; getBaseURI returns that base and getCurrentURI builds
     * the full URI from it.
     */
    UriBuilder uriBuilder;
    /**
     * Each client gets its own map, so headers set on one DefaultRESTClient are not seen by
     * another.
     */
    MultivaluedMap<String, String> headers = new MetadataMap<String, String>();

    protected AbstractClient(URI baseUri) {
        uriBuilder=new UriBuilder(baseUri);
    }

    @Override
    public IClient type(MediaType ct) {
        // Delegates to the string overload, passing the type's name.
        return type(ct.getTypeName());
    }

    @Override
    public IClient type(String type) {
        headers.putSingle("Content-Type", type);
        return this;
    }

    @Override
    public IClient accept(MediaType... types) {
        for (MediaType type : types) {
            headers.addNoDuplicateValue("Accept", type.getTypeName());
        }
        return this;
    }

    @Override
    public IClient accept(String... types) {
        for (String type : types) {
            headers.addNoDuplicateValue("Accept", type);
        }
        return this;
    }

    @Override
    public IClient language(String language) {
        headers.putSingle("Content-Language", language);
        return this;
    }

    @Override
    public IClient acceptLanguage(String... languages) {
        for (String language : languages) {
            headers.addNoDuplicateValue("Accept-Language", language);
        }
        return this;
    }

    @Override
    public IClient encoding(String encoding) {
        headers.putSingle("Content-Encoding", encoding);
        return this;
    }

    @Override
    public IClient acceptEncoding(String... encodings) {
        for (String encoding : encodings) {
            headers.addNoDuplicateValue("Accept-Encoding", encoding);
        }
        return this;
    }

    @Override
    public IClient match(String tag, boolean ifNot) {
        // ifNot true sends If-None-Match, and false sends If-Match.
        String hName = ifNot ? "If-None-Match" : "If-Match";
        headers.putSingle(hName, tag);
        return this;
    }

    @Override
    public IClient modified(Date date, boolean ifNot) {
        SimpleDateFormat dateFormat = Utils.getHttpDateFormat();
        // Example: modified(d, true) sends If-Unmodified-Since with d formatted by the HTTP date
        // format, and modified(d, false) sends If-Modified-Since.
        String hName = ifNot ? "If-Unmodified-Since" : "If-Modified-Since";
        headers.putSingle(hName, dateFormat.format(date));
        return this;
    }

    @Override
    public IClient cookie(Cookie cookie) {
        headers.addNoDuplicateValue("Cookie", cookie.toString());
        return this;
    }

    @Override
    public IClient header(String name, Object... values) {
        // A null array is rejected here; a null element inside it would instead fail at toString.
        if (values == null) {
            throw new IllegalArgumentException();
        }
        for (Object value : values) {
            headers.addNoDuplicateValue(name, value.toString());
        }
        return this;
    }

    @Override
    public IClient headers(MultivaluedMap<String, String> map) {
        headers.putAll(map);
        return this;
    }

    @Override
    public IClient reset() {
        // Clears headers only; the URI builder keeps its state.
        headers.clear();
        return this;
    }

    @Override
    public MultivaluedMap<String, String> getHeaders() {
        // Returns the live map, so changes made through it affect the client's later requests.
        return headers;
    }

    @Override
    public URI getBaseURI() {
        return uriBuilder.getBaseUri();
    }

    @Override
    public URI getCurrentURI() {
        return uriBuilder.build();
    }

    @Override
    public abstract Response getResponse();
}
