/*
 * Builds preconfigured clients for the SDK server: form-encoded requests, JSON replies read into
 * JSONObject, gzip accepted, and a token header set. create(Context) picks the base URI from
 * CohesiveApi.isDebugging and passes it to the two-argument create.
 */
package com.evvodor.cohesivesdk.rest.client;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import com.evvodor.cohesivesdk.CohesiveApi;
import com.evvodor.cohesivesdk.Constants;
import com.evvodor.cohesivesdk.utils.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class DefaultRESTClient extends RESTClient {
    private  final static String DEV_BASE_URI="https://dev-server.example";
    /**
     * Static and overwritten when debugging is on; it is never reset, so once it switches to the
     * dev URI, later clients keep using it.
     */
    public static String BASE_URI =Constants.BASE_SERVER_URI;
    private static String token="";
    protected DefaultRESTClient(String baseUri) {
        super(baseUri);
    }

    public static DefaultRESTClient create(Context ctx) {
        if(CohesiveApi.isDebugging){
            BASE_URI=Constants.BASE_DEV_SERVER_URI;
        }
        Log.d("DefaultRestclient", "baseUri:" + BASE_URI);
        return create(ctx,BASE_URI);
    }

    public static DefaultRESTClient create(Context context,String baseUri) {
        DefaultRESTClient client= new DefaultRESTClient(baseUri);
        // Set on every create, so the entity readers keep the raw reply text for debug logging.
        DEBUG = true;
        client.setRequestEntity(new RequestEntityImplString());
        client.setEntityReader(new EntityReaderImplJSON());
        client.type(MediaType.APPLICATION_FORM_URLENCODED);
        client.accept(MediaType.TEXT_JSON);
        client.acceptEncoding("gzip");
        client.header("token",generateAppInfo(context));
        return client;
    }

    private static String generateAppInfo(Context context){
        // The token is built once per process and then cached; if building it hits a JSONException
        // it stays empty, and the next call tries again.
        if(token!=null && token.length()>0){
            return token;
        }
        try {
            JSONObject params=new JSONObject();
            params.put("androidId", Util.getAndroidId(context));
            params.put("deviceId",Util.getDeviceId(context));
            // Base64 of a JSON object holding androidId and deviceId, encoded without line breaks
            // so it fits in one header value.
            token= Base64.encodeToString(params.toString().getBytes(),Base64.NO_WRAP);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return token;
    }

}
