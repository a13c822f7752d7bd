/*
 * Defines the base that every channel adapter extends and the shared singleton the app talks to.
 * build loads the config once and instantiates conf.mainClass by reflection; subclasses then
 * implement splash, login, logout, payment and the activity lifecycle hooks. Two helpers talk to
 * the SDK server on a ProgressAsyncTask: regGPUser turns a channel login into a GPUser stored in
 * gumpUser, and generateOrderId, which needs that gumpUser, asks the server for an order id. Both
 * send the appId stored by init, so init has to run first, and subclasses that override init need
 * to call super.init.
 */
package com.evvodor.cohesivesdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.evvodor.cohesivesdk.callback.ExitCallback;
import com.evvodor.cohesivesdk.callback.InitialCallback;
import com.evvodor.cohesivesdk.callback.PaymentListener;
import com.evvodor.cohesivesdk.callback.UserStateListener;
import com.evvodor.cohesivesdk.model.GPUser;
import com.evvodor.cohesivesdk.rest.client.DefaultRESTClient;
import com.evvodor.cohesivesdk.rest.client.Response;
import com.evvodor.cohesivesdk.utils.ProgressAsyncTask;
import com.evvodor.cohesivesdk.utils.Util;

import org.json.JSONObject;

public abstract class CohesiveApi {
    private static final String VERSION = "1.1.0";
    private static final String TAG = "CohesiveApi";
    /**
     * Public and static so DefaultRESTClient.create can read it and switch to the dev server URI.
     */
    public static boolean isDebugging = false;

    public static void setDebugging(boolean isDebugging) {
        CohesiveApi.isDebugging = isDebugging;
    }

    public static String getVersion() {
        return VERSION;
    }

    /**
     * Created lazily by build and returned on every later call; it stays null when reflection
     * fails, so the next build retries and reloads conf.
     */
    private static CohesiveApi instance = null;
    /**
     * Static like instance; regGPUser and generateOrderId read channelId and channelAppId from it.
     */
    protected static ApiConfig conf;
    /**
     * Set only by a successful regGPUser; generateOrderId sends no request while it is null.
     */
    protected GPUser gumpUser;
    protected String appId;
    protected UserStateListener mUserStateListener;

    /**
     * conf.mainClass must name a CohesiveApi subclass with an accessible no-argument constructor;
     * for the three caught reflection errors the stack trace is printed and null is returned.
     */
    public static CohesiveApi build(Context context) {
        if(instance==null) {
            conf = Util.loadConf(context);
            try {
                instance= (CohesiveApi) Class.forName(conf.mainClass).newInstance();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        return instance;
    }

    public final void setUserListener(UserStateListener listener) {
        this.mUserStateListener = listener;
    }
    //初始化渠道SDK
    public void init(Activity context, String appId,InitialCallback callback) {
        // The base version only records appId; invoking the callback is left to subclasses.
        this.appId = appId;
    }
    //参数为Application的Oncreate，调用渠道SDK初始化接口
    public abstract void onAppCreate(Context context);
    //启动闪屏，调用此方法
    public abstract void startSplash(Activity context,SplashCallback callback);
    //调用登录
    public abstract void login(Activity context);
    //调用登出
    public abstract void logout(Activity context);
    //支付
    public abstract void goPay(Activity context,Bundle payinfo,PaymentListener listener);
    //SDK相关事件的处理
    public abstract void onCreate(Activity context,Intent intent);
    public abstract void onNewIntent(Activity context,Intent intent);
    public abstract void onActivityResult(int requestCode,int resultCode, Intent intent);
    public abstract void onRestart(Activity context);
    public abstract void onResume(Activity context);
    public abstract void onPause(Activity context);
    public abstract void onStop(Activity context);
    public abstract void onDestroy(Activity context);
    //退出应用，并释放渠道SDK
    public abstract void exit(Activity context, ExitCallback callback);
    public abstract void appDestroy(Activity context);
    //将渠道用户注册到服务器
    protected final void regGPUser(final Activity activity, final String platformUid, final String token, final String userName, final RegUserCallback callback) {
        new ProgressAsyncTask<Response>(activity) {
            @Override
            protected Response doInBackground(Void... params) {
                // A fresh client per request; create also picks the base URI and adds the token
                // header.
                DefaultRESTClient client = DefaultRESTClient.create(activity);
                return client.path(Constants.MODEL_REG)
                        .query(Constants.Server.Keys.RQT_APPID, CohesiveApi.this.appId)
                        .query(Constants.Server.Keys.RQT_CHANNEL, conf.channelId)
                        .query("platformUId", platformUid)
                        .query("token", token)
                        .query("name", userName)
                        .query("mobileModel", Build.MODEL)
                        .query("ver", Build.VERSION.RELEASE)
                        .query("deviceId", Util.getDeviceId(activity))
                        .post();
            }
            @Override
            protected void onPostExecute(Response result) {
                if (result != null) {
                    Log.d(TAG, "regGpUser response:" + result.getDebug());
                    // The entity is a JSONObject because DefaultRESTClient.create installs
                    // EntityReaderImplJSON.
                    JSONObject root = (JSONObject) result.getEntity();
                    if (root != null) {
                        // optInt yields 0 for a missing code, which never equals 100000, so such
                        // replies take the failure branch.
                        int code = root.optInt(Constants.Server.Keys.STATUS_CODE);
                        if (code == Constants.Server.Code.OK) {
                            String uid = root.optJSONObject(Constants.Server.Keys.DATA).optString("userId");
                            // Replaces any earlier user, so a second login overwrites the session
                            // that generateOrderId uses.
                            gumpUser = new GPUser();
                            gumpUser.channelToken = token;
                            gumpUser.channelId = conf.channelId;
                            gumpUser.channelUserId = platformUid;
                            gumpUser.channelUName = userName;
                            gumpUser.uid = uid;
                            if (callback != null) {
                                // The callback receives SDKCode.OK (200), not the server's 100000.
                                callback.onRegUserFinished(Constants.SDKCode.OK, gumpUser);
                            }
                        } else {
                            if (callback != null) {
                                callback.onRegUserFinished(-1, null);
                            }
                        }
                    } else if (callback != null) {
                        callback.onRegUserFinished(-1, null);
                    }
                }
                // Runs for every outcome, after any callback.
                super.onPostExecute(result);
            }
        }.execute();
    }
    //生成订单号帮助方法
    protected final void generateOrderId(final Activity activity, final String orderId, final String product, final long amount, final GenOrderIdCallback callback) {

        // Without a registered user no request is made, and the callback gets USER_SESSION_INVALID
        // (500) at once with an empty order id.
        if (gumpUser != null) {
            new ProgressAsyncTask<Response>(activity) {
                @Override
                protected Response doInBackground(Void... params) {
                    DefaultRESTClient client = DefaultRESTClient.create(activity);
                    return client.path(Constants.MODEL_GEN_ORDER)
                            .query(Constants.Server.Keys.RQT_APPID, CohesiveApi.this.appId)
                            .query(Constants.Server.Keys.RQT_CHANNEL, conf.channelId)
                            .query("channelId", conf.channelAppId)
                            .query("userId", CohesiveApi.this.gumpUser.uid)
                            .query(Constants.Keys.KEY_AMOUNT, amount)
                            .query("appOrderId", orderId)
                            .query(Constants.Keys.KEY_PRODUCT, product)
                            .post();
                }

                @Override
                protected void onPostExecute(Response result) {
                    if (result != null) {
                        Log.d(TAG, "gen gp order response:" + result.getDebug());
                        JSONObject root = (JSONObject) result.getEntity();
                        if (root != null) {
                            int code = root.optInt(Constants.Server.Keys.STATUS_CODE);
                            if (code == Constants.Server.Code.OK) {
                                // This local orderId shadows the parameter, so the callback gets
                                // the server's order id, not the appOrderId that was sent.
                                String orderId = root.optJSONObject(Constants.Server.Keys.DATA).optString("orderId");
                                if (callback != null) {
                                    callback.onOrderIdGenerated(Constants.SDKCode.OK, orderId);
                                }
                            } else {
                                if (callback != null) {
                                    // Failure reports -1 with an empty string rather than null.
                                    callback.onOrderIdGenerated(-1, "");
                                }
                            }
                        } else if (callback != null) {
                            callback.onOrderIdGenerated(-1, "");
                        }
                    }
                    super.onPostExecute(result);
                }
            }.execute();
        } else {
            if(callback!=null){
                callback.onOrderIdGenerated(Constants.SDKCode.USER_SESSION_INVALID,"");
            }
        }
    }

    /**
     * Implemented by SplashActivity, which passes itself to startSplash; onSplashStop is left to
     * its subclasses.
     */
    protected static interface SplashCallback{
       public void onSplashStop();
    }
    protected interface RegUserCallback {
        public void onRegUserFinished(int code, GPUser user);
    }
    protected interface GenOrderIdCallback {
        public void onOrderIdGenerated(int code, String orderId);
    }
}
