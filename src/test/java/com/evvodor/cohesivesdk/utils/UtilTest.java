/*
 * Exercises Util and ProgressAsyncTask under Robolectric. The device id must repeat and be kept in
 * system settings, md5 must match known digests in upper-case hex, and a task started with
 * executeIfNetOk must not run once the ConnectivityManager reports no active network.
 */
package com.evvodor.cohesivesdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The device and network helpers. */
@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    @Test
    public void deviceIdIsKeptAndStable() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String id = Util.getDeviceId(activity);
        assertFalse(id.isEmpty());
        assertEquals(id, Util.getDeviceId(activity));
        // Reading Settings.System under the key "SDKdId" shows where getDeviceId stores the id,
        // which is why a second call gives the same value.
        assertEquals(id, Settings.System.getString(activity.getContentResolver(), "SDKdId"));
    }

    @Test
    public void md5GivesUpperCaseHexOfTheWholeText() {
        assertEquals("900150983CD24FB0D6963F7D28E17F72", Util.md5("abc"));
        assertEquals("A7BAC2239FCDCB3A067903D8077C4A07", Util.md5("中文"));
    }

    @Test
    public void withNoNetworkATaskShowsAToastAndNeverRuns() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(Util.checkNetwork(activity));
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network info is what makes checkNetwork answer false.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(Util.checkNetwork(activity));

        final boolean[] ran = {false};
        new ProgressAsyncTask<Void>(activity) {
            @Override
            protected Void doInBackground(Void... params) {
                ran[0] = true;
                return null;
            }
        }.executeIfNetOk();
        // The toast is posted to the main looper, so it appears only after idle runs.
        shadowOf(activity.getMainLooper()).idle();
        assertEquals("网络连接异常", ShadowToast.getTextOfLatestToast());
        assertFalse(ran[0]);
    }
}
