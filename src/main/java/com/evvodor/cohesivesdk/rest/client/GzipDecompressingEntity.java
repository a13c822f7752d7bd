package com.evvodor.cohesivesdk.rest.client;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

/**
 * Hands out the wrapped gzip-encoded body gunzipped; its length is then unknown.
 */
public class GzipDecompressingEntity extends HttpEntityWrapper {

	public GzipDecompressingEntity(HttpEntity entity) {
		super(entity);
	}

	@Override
	public InputStream getContent() throws IOException {
		return new GZIPInputStream(wrappedEntity.getContent());
	}

	@Override
	public long getContentLength() {
		return -1;
	}
}
