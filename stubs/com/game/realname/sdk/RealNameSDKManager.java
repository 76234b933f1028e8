/*
 * Logs each activity lifecycle event under the tag RealNameSDKManager as the event name and class
 * name, e.g. "created android.app.Activity".
 */
package com.game.realname.sdk;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

/**
 * Stand-in for the real-name verification SDK, a sign-in-like service not rebuilt here: its
 * lifecycle callbacks log each activity event. It verifies nobody and passes no check.
 */
public class RealNameSDKManager {
    public static Application.ActivityLifecycleCallbacks activityLifecycleCallbacks =
            new Application.ActivityLifecycleCallbacks() {
                private void log(String event, Activity activity) {
                    Log.d("RealNameSDKManager", event + " " + activity.getClass().getName());
                }

                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    log("created", activity);
                }

                @Override
                public void onActivityStarted(Activity activity) {
                    log("started", activity);
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    log("resumed", activity);
                }

                @Override
                public void onActivityPaused(Activity activity) {
                    log("paused", activity);
                }

                @Override
                public void onActivityStopped(Activity activity) {
                    log("stopped", activity);
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                    log("saveInstanceState", activity);
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    log("destroyed", activity);
                }
            };
}
