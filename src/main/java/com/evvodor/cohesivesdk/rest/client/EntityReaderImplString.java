/*
 * Reads an HTTP response entity as UTF-8 text, inflating it first when its Content-Encoding
 * mentions gzip.
 */
package com.evvodor.cohesivesdk.rest.client;

import java.io.IOException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.ParseException;
import org.apache.http.util.EntityUtils;

public class EntityReaderImplString extends EntityReader<String> {

    @Override
    public String read(HttpEntity entity) throws IOException {
        HttpEntity entityToRead=entity;
        Header encodingHead = entityToRead.getContentEncoding();
        if (encodingHead != null && encodingHead.getValue() != null) {
            if (encodingHead.getValue().contains("gzip")) {
                entityToRead = new GzipDecompressingEntity(entity);
            }
        }
        try {
            String result= EntityUtils.toString(entityToRead,"UTF-8");
            if (RESTClient.DEBUG) {
                // The raw text is kept only while RESTClient.DEBUG is on.
                debug=result;
            }
            // Unlike the JSON readers there is no length check, so an empty body comes back as an
            // empty string.
            return  result;
        } catch (ParseException e) {
            e.printStackTrace();
            throw e;
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        }
    }

}
