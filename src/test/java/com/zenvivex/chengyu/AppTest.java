/*
 * Robolectric tests that the Application is FakeApp, that an app-open ad loads on start, and how
 * AppOpenManager shows it and loads the next one after a dismissal, a missing ad or a failed show.
 */
package com.zenvivex.chengyu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import com.bz.simplesdk.realname.FakeApp;
import com.google.android.gms.ads.appopen.AppOpenAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void start() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof FakeApp);
        // The stub ad load posts to the main looper, so the ad exists only after the looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppOpenManager.appOpenManager.isAdAvailable());
    }

    @Test
    public void showsAppOpenAdOnActivity() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The first log under this tag is the stub lifecycle callback's, so those callbacks are
        // registered before the activity is created.
        assertEquals("created android.app.Activity", ShadowLog.getLogsForTag("RealNameSDKManager").get(0).msg);
        AppOpenManager manager = AppOpenManager.appOpenManager;
        AppOpenAd shown = manager.appOpenAd;

        manager.showAdIfAvailable(activity);
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        // A second call while the ad is showing opens no second dialog.
        manager.showAdIfAvailable(activity);
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        ad.dismiss();
        // Dismissal starts a new load, which gives a different ad once the looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(manager.isAdAvailable());
        assertNotSame(shown, manager.appOpenAd);

        // With no ad, showing logs the message and opens nothing, and a load runs on the next
        // idle.
        manager.appOpenAd = null;
        manager.showAdIfAvailable(activity);
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Open Ad");
        assertEquals("Can not show ad.", logs.get(logs.size() - 1).msg);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertFalse(manager.isAdAvailable());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(manager.isAdAvailable());

        // On a finishing activity the stub show fails, and that too loads a new ad.
        activity.finish();
        AppOpenAd failed = manager.appOpenAd;
        manager.showAdIfAvailable(activity);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(manager.isAdAvailable());
        assertNotSame(failed, manager.appOpenAd);
    }
}
