/*
 * Stand-in for a channel's SDK (its sign-in and billing service), which can't be had here. It holds
 * only the members that ChannelSDKImp calls: sign-in asks for an account in a dialog and answers it
 * as the channel uid and name with a fresh token; billing answers unpaid, always; the lifecycle
 * calls do nothing. It is compiled beside the SDK and left out of the SDK's jar.
 */
package com.channel.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import java.util.UUID;

public class ChannelSDK {
    public static final int PAY_OK = 0;
    public static final int PAY_UNPAID = 1;

    /** Nothing here sets it: only a test's own code turns billing to paid. */
    private static boolean paid = false;
    private static String appId;

    public interface LoginListener {
        void onLoginSuccess(String uid, String name, String token);

        void onLoginCancel();
    }

    public interface PayListener {
        void onPayResult(int code);
    }

    public static void init(Activity activity, String channelAppId, String channelAppKey) {
        appId = channelAppId;
    }

    public static void login(Activity activity, final LoginListener listener) {
        if (appId == null) {
            throw new IllegalStateException("ChannelSDK.init has not been called");
        }
        final EditText account = new EditText(activity);
        account.setHint("Account");
        new AlertDialog.Builder(activity)
                .setTitle("Channel sign-in")
                .setView(account)
                .setPositiveButton("Sign in", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String uid = account.getText().toString().trim();
                        listener.onLoginSuccess(uid, uid, UUID.randomUUID().toString());
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        listener.onLoginCancel();
                    }
                })
                .show();
    }

    public static void logout(Activity activity) {
    }

    public static void pay(Activity activity, String orderId, long amount, String product, PayListener listener) {
        listener.onPayResult(paid ? PAY_OK : PAY_UNPAID);
    }

    public static void release(Activity activity) {
        appId = null;
    }

    public static void onAppCreate(Context context) {
    }

    public static void onCreate(Activity activity, Intent intent) {
    }

    public static void onNewIntent(Activity activity, Intent intent) {
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent intent) {
    }

    public static void onRestart(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }
}
