/*
 * Connects CohesiveApi's game-facing calls to the channel's SDK. init starts the channel. login
 * runs the channel's sign-in, registers the account with the platform through regGPUser, and only
 * then tells the user state listener. goPay asks the platform for an order id and only then opens
 * the channel's billing. Each step starts only inside the previous step's success callback.
 * gumpUser, which logout clears, is where goPay reads the paying user's uid. Activity lifecycle
 * calls pass straight to the channel, and both exit and appDestroy release it.
 */
package com.evvodor.cohesivesdk.apimpl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.channel.sdk.ChannelSDK;
import com.evvodor.cohesivesdk.CohesiveApi;
import com.evvodor.cohesivesdk.Constants;
import com.evvodor.cohesivesdk.callback.ExitCallback;
import com.evvodor.cohesivesdk.callback.InitialCallback;
import com.evvodor.cohesivesdk.callback.PaymentListener;
import com.evvodor.cohesivesdk.model.GPUser;
import com.evvodor.cohesivesdk.model.Payment;

/**
 * The adapter between the SDK and the channel's SDK; CohesiveApi.build makes it for MainClass
 * "Channel" in cohesive.conf.
 */
public class ChannelSDKImp extends CohesiveApi {

    @Override
    public void init(Activity context, String appId, InitialCallback callback) {
        // super.init runs first, and the channel is then started with the app id and key read from
        // conf. The callback hears OK at once and does not wait on the channel, so a caller can
        // check the code right after init returns.
        super.init(context, appId, callback);
        ChannelSDK.init(context, conf.channelAppId, conf.channelAppKey);
        if (callback != null) {
            callback.onInitComplete(Constants.SDKCode.OK);
        }
    }

    @Override
    public void onAppCreate(Context context) {
        ChannelSDK.onAppCreate(context);
    }

    //渠道没有闪屏
    @Override
    public void startSplash(Activity context, SplashCallback callback) {
        // The callback is called without a null check, so it must be non-null here, unlike init's
        // callback.
        callback.onSplashStop();
    }

    @Override
    public void login(final Activity context) {
        ChannelSDK.login(context, new ChannelSDK.LoginListener() {
            @Override
            public void onLoginSuccess(String uid, String name, String token) {
                // The channel answers (uid, name, token), but regGPUser takes them as (uid, token,
                // name). Keep this order if either signature changes.
                regGPUser(context, uid, token, name, new RegUserCallback() {
                    @Override
                    public void onRegUserFinished(int code, GPUser user) {
                        // With no listener set, the registration result is dropped silently.
                        // setUserListener must come before login for the game to hear the outcome.
                        if (mUserStateListener == null) {
                            return;
                        }
                        if (code == Constants.SDKCode.OK) {
                            mUserStateListener.onLoginSuccess(user);
                        } else {
                            // The platform's code is kept in the text, for example "register user
                            // failed:-1".
                            mUserStateListener.onLoginFailed("register user failed:" + code);
                        }
                    }
                });
            }

            @Override
            public void onLoginCancel() {
                if (mUserStateListener != null) {
                    mUserStateListener.onLoginFailed("login cancelled");
                }
            }
        });
    }

    @Override
    public void logout(Activity context) {
        ChannelSDK.logout(context);
        // goPay reads gumpUser.uid only after the order id comes back, so it needs a signed-in
        // user.
        gumpUser = null;
        if (mUserStateListener != null) {
            mUserStateListener.onLogout();
        }
    }

    @Override
    public void goPay(final Activity context, Bundle payinfo, final PaymentListener listener) {
        // Bundle gives null for a missing string and 0 for a missing long. Those values reach
        // generateOrderId unchecked.
        final String orderId = payinfo.getString(Constants.Keys.KEY_ORDER_ID);
        final String product = payinfo.getString(Constants.Keys.KEY_PRODUCT);
        final long amount = payinfo.getLong(Constants.Keys.KEY_AMOUNT);
        generateOrderId(context, orderId, product, amount, new GenOrderIdCallback() {
            @Override
            public void onOrderIdGenerated(int code, final String gpOrderId) {
                if (code != Constants.SDKCode.OK) {
                    // listener must be non-null. It gets the order step's code as is; the tests
                    // expect -1 when the server can't be reached, and USER_SESSION_INVALID after a
                    // logout.
                    listener.onPayError(code);
                    return;
                }
                // The uid is read before billing starts, so a logout during an open billing, which
                // sets gumpUser to null, does not change the Payment built afterwards.
                final String uid = gumpUser.uid;
                ChannelSDK.pay(context, gpOrderId, amount, product, new ChannelSDK.PayListener() {
                    @Override
                    public void onPayResult(int payCode) {
                        // Channel codes go to the same onPayError as the SDK's codes, unmapped.
                        // For example, the channel's PAY_UNPAID arrives as 1, so the two code sets
                        // share one callback.
                        if (payCode != ChannelSDK.PAY_OK) {
                            listener.onPayError(payCode);
                            return;
                        }
                        // The Payment carries both ids: orderId is the game's own, and gpOrderId
                        // is the platform's, which the channel was billed under.
                        Payment payment = new Payment();
                        payment.orderId = orderId;
                        payment.gpOrderId = gpOrderId;
                        payment.uid = uid;
                        payment.product = product;
                        listener.onPaySuccess(payment);
                    }
                });
            }
        });
    }

    /**
     * Each lifecycle hook from here to onDestroy forwards to the channel's call of the same name
     * with nothing added.
     */
    @Override
    public void onCreate(Activity context, Intent intent) {
        ChannelSDK.onCreate(context, intent);
    }

    @Override
    public void onNewIntent(Activity context, Intent intent) {
        ChannelSDK.onNewIntent(context, intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        ChannelSDK.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onRestart(Activity context) {
        ChannelSDK.onRestart(context);
    }

    @Override
    public void onResume(Activity context) {
        ChannelSDK.onResume(context);
    }

    @Override
    public void onPause(Activity context) {
        ChannelSDK.onPause(context);
    }

    @Override
    public void onStop(Activity context) {
        ChannelSDK.onStop(context);
    }

    @Override
    public void onDestroy(Activity context) {
        ChannelSDK.onDestroy(context);
    }

    //渠道没有退出框
    @Override
    public void exit(Activity context, ExitCallback callback) {
        // The channel is released before the callback runs. callback must be non-null.
        ChannelSDK.release(context);
        callback.onNo3rdExiterProvide();
    }

    @Override
    public void appDestroy(Activity context) {
        // exit also releases the channel, so a game that calls exit and then appDestroy releases
        // it twice.
        ChannelSDK.release(context);
    }
}
