/*
 * Drives CohesiveApi through ChannelSDKImp end to end. Sign-in types an account into the dialog
 * that ChannelSDK.login shows, while registration and order calls go over HTTP to a PlatformServer
 * on a free local port. The test class is itself the user state and payment listener: each of its
 * five callbacks stores its argument in result. await then pumps the main looper until result is
 * set and clears it, so every signIn or pay must end in exactly one callback. Payment success is
 * forced by flipping ChannelSDK's private paid field.
 */
package com.evvodor.cohesivesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;

import com.channel.sdk.ChannelSDK;
import com.evvodor.cohesivesdk.apimpl.ChannelSDKImp;
import com.evvodor.cohesivesdk.callback.ExitCallback;
import com.evvodor.cohesivesdk.callback.PaymentListener;
import com.evvodor.cohesivesdk.callback.UserStateListener;
import com.evvodor.cohesivesdk.model.GPUser;
import com.evvodor.cohesivesdk.model.Payment;
import com.evvodor.cohesivesdk.rest.client.DefaultRESTClient;
import com.platform.server.PlatformServer;

import java.lang.reflect.Field;
import java.net.ServerSocket;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The SDK set up and used as a game uses it, with the platform server stand-in on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class CohesiveApiTest implements UserStateListener, PaymentListener {
    private static PlatformServer server;
    private static String serverUri;
    private Activity activity;
    private CohesiveApi api;
    private Object result;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the system pick a free port; start returns the one actually bound.
        server = new PlatformServer(0);
        serverUri = "http://127.0.0.1:" + server.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() {
        // BASE_URI is static, and the unreachable-server test overwrites it, so it is set again
        // before every test.
        DefaultRESTClient.BASE_URI = serverUri;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        api = CohesiveApi.build(activity);
        api.setUserListener(this);
        final int[] initCode = {0};
        // The code can be asserted right after init because ChannelSDKImp.init calls
        // onInitComplete before returning.
        api.init(activity, "game-app", code -> initCode[0] = code);
        assertEquals(Constants.SDKCode.OK, initCode[0]);
    }

    @Override
    public void onLoginSuccess(GPUser user) {
        result = user;
    }

    @Override
    public void onLoginFailed(String error) {
        result = "failed";
    }

    @Override
    public void onLogout() {
        result = "logout";
    }

    @Override
    public void onPaySuccess(Payment payment) {
        result = payment;
    }

    @Override
    public void onPayError(int errorCode) {
        result = errorCode;
    }

    /** Results of the SDK's AsyncTasks arrive on the main looper. */
    private Object await() {
        // 10-second deadline; fail throws, which ends the loop.
        long end = System.currentTimeMillis() + 10000;
        while (result == null) {
            // idle runs only the tasks already posted. The loop repeats because background HTTP
            // work posts its result later.
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) {
                fail("no callback came");
            }
            Thread.yield();
        }
        Object answer = result;
        // Clearing result keeps a stale answer from satisfying the next await.
        result = null;
        return answer;
    }

    private Object signIn(String account, int button) {
        api.login(activity);
        // The latest dialog is the one ChannelSDK.login has just shown, and its view is the
        // EditText it was built with.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(account);
        // Positive gives onLoginSuccess with the trimmed text as uid. Negative cancels the dialog,
        // which gives onLoginCancel and then "failed".
        dialog.getButton(button).performClick();
        return await();
    }

    private Object pay(String orderId) {
        Bundle payinfo = new Bundle();
        payinfo.putString(Constants.Keys.KEY_ORDER_ID, orderId);
        // 600 is positive, so it passes the server's amount check.
        payinfo.putLong(Constants.Keys.KEY_AMOUNT, 600);
        payinfo.putString(Constants.Keys.KEY_PRODUCT, "gems");
        api.goPay(activity, payinfo, this);
        return await();
    }

    @Test
    public void buildMakesTheConfsAdapterOnceAndDebuggingPointsAtTheDevServer() {
        assertTrue(api instanceof ChannelSDKImp);
        // build returns the instance it already made rather than a new one.
        assertSame(api, CohesiveApi.build(activity));
        assertEquals("1.1.0", CohesiveApi.getVersion());
        CohesiveApi.setDebugging(true);
        try {
            // Debugging is a static switch, so finally turns it off again before later tests build
            // a client.
            assertEquals(Constants.BASE_DEV_SERVER_URI, DefaultRESTClient.create(activity).getBaseURI().toString());
            assertTrue(Constants.BASE_DEV_SERVER_URI.startsWith("https://"));
        } finally {
            CohesiveApi.setDebugging(false);
        }
    }

    public static class GameSplash extends SplashActivity {
        boolean stopped;

        @Override
        public void onSplashStop() {
            stopped = true;
        }
    }

    @Test
    public void splashStopsAndTheLifecycleIsHandedOn() {
        // Runs the splash activity through its whole lifecycle. stopped shows that startSplash
        // reached onSplashStop.
        GameSplash splash = Robolectric.buildActivity(GameSplash.class).setup()
                .newIntent(new Intent()).pause().stop().destroy().get();
        assertTrue(splash.stopped);
        api.onRestart(activity);
        api.onActivityResult(1, Activity.RESULT_OK, new Intent());
    }

    @Test
    public void signInRegistersEachAccountWithTheServer() {
        GPUser alice = (GPUser) signIn("alice", DialogInterface.BUTTON_POSITIVE);
        GPUser bob = (GPUser) signIn("bob", DialogInterface.BUTTON_POSITIVE);
        assertEquals("alice", alice.channelUserId);
        assertEquals("channel", alice.channelId);
        assertNotEquals(alice.uid, bob.uid);
        // Signing in again with the same account gives the same uid, because the server keys users
        // by channel and account.
        assertEquals(alice.uid, ((GPUser) signIn("alice", DialogInterface.BUTTON_POSITIVE)).uid);
    }

    @Test
    public void aCancelledSignInOrAnEmptyAccountFails() {
        assertEquals("failed", signIn("carol", DialogInterface.BUTTON_NEGATIVE));
        // An empty account gets through the channel dialog, but the server rejects the empty
        // platformUId. Registration then fails, so the listener hears "failed".
        assertEquals("failed", signIn("", DialogInterface.BUTTON_POSITIVE));
    }

    @Test
    public void payingNeedsASignInAndThePaidChannelBilling() throws Exception {
        GPUser user = (GPUser) signIn("dave", DialogInterface.BUTTON_POSITIVE);
        // The billing answers unpaid unless told otherwise. PAY_UNPAID (1) comes back through
        // onPayError as an Integer.
        assertEquals(ChannelSDK.PAY_UNPAID, pay("game-order-1"));

        // paid is private and has no setter, so reflection sets it. finally puts it back so the
        // other tests see unpaid billing.
        Field paid = ChannelSDK.class.getDeclaredField("paid");
        paid.setAccessible(true);
        paid.set(null, true);
        try {
            Payment payment = (Payment) pay("game-order-2");
            assertEquals("game-order-2", payment.orderId);
            // The server numbers its orders "GP1", "GP2" and so on, which shows that gpOrderId
            // comes from the platform and not from the game.
            assertTrue(payment.gpOrderId.startsWith("GP"));
            assertEquals(user.uid, payment.uid);
            assertEquals("gems", payment.product);
        } finally {
            paid.set(null, false);
        }

        api.logout(activity);
        // logout calls onLogout before returning, so await finds result already set and returns
        // without idling.
        assertEquals("logout", await());
        assertEquals(Constants.SDKCode.USER_SESSION_INVALID, pay("game-order-3"));
    }

    @Test
    public void signInAndPayFailWhenTheServerCannotBeReached() throws Exception {
        signIn("erin", DialogInterface.BUTTON_POSITIVE);
        // Binding port 0 and closing the socket leaves a port where nothing listens.
        try (ServerSocket socket = new ServerSocket(0)) {
            DefaultRESTClient.BASE_URI = "http://127.0.0.1:" + socket.getLocalPort();
        }
        // erin signed in while the server was up, so this -1 comes from the order request failing,
        // not from a missing session.
        assertEquals(-1, pay("game-order-4"));
        assertEquals("failed", signIn("erin", DialogInterface.BUTTON_POSITIVE));
    }

    @Test
    public void exitReleasesTheChannelWithNoExitDialog() {
        final boolean[] no3rdExiter = {false};
        api.exit(activity, new ExitCallback() {
            @Override
            public void onExit() {
            }

            @Override
            public void onNo3rdExiterProvide() {
                // A one-element array lets the anonymous class set a flag that the test method can
                // read.
                no3rdExiter[0] = true;
            }
        });
        assertTrue(no3rdExiter[0]);
        api.appDestroy(activity);
    }
}
