/*
 * Reads an HTTP response entity into a JSONArray, inflating it first when its Content-Encoding
 * mentions gzip; any other encoding is read unchanged as UTF-8.
 */
package com.evvodor.cohesivesdk.rest.client;

import java.io.IOException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.ParseException;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;

public class EntityReaderImplJSONArray extends EntityReader<JSONArray> {

    @Override
    public JSONArray read(HttpEntity entity) throws IOException, JSONException {
        //IMPORTANT:only support gzip decompression
        HttpEntity entityToRead=entity;
        Header encodingHead = entityToRead.getContentEncoding();
        if (encodingHead != null && encodingHead.getValue() != null) {
            if (encodingHead.getValue().contains("gzip")) {
                // Wraps the original entity, so the decompressed stream is what gets read below.
                entityToRead = new GzipDecompressingEntity(entity);
            }
        }
        try {
            String result= EntityUtils.toString(entityToRead,"UTF-8");
            if (RESTClient.DEBUG) {
                // The raw text is kept only while RESTClient.DEBUG is on, and
                // DefaultRESTClient.create turns it on.
                debug=result;
            }
            // Bodies shorter than three characters yield null, so an empty reply, or even [] with
            // its two characters, gives null instead of an empty array.
            if (result != null && result.length() >= 3)
                return new JSONArray(result);
            else
                return null;
        } catch (ParseException e) {
            // Each catch only prints the trace and rethrows the same exception.
            e.printStackTrace();
            throw e;
        } catch (JSONException e) {
            e.printStackTrace();
            throw e;
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        }
    }

}
