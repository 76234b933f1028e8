/*
 * Application subclass that runs the parent's setup before its own hooks: attachBaseContextInit
 * gets the freshly attached context, and onCreateInit registers the real-name SDK manager's
 * activity lifecycle callbacks once onCreate has run.
 */
package com.bz.simplesdk.realname;

import android.app.Application;
import android.content.Context;

import com.game.realname.sdk.RealNameSDKManager;
import com.zenvivex.chengyu.ReapApplication;

public class FakeApp extends ReapApplication {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        attachBaseContextInit(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        onCreateInit(this);
    }

    public static void attachBaseContextInit(Context context){

    }

    public static void onCreateInit(Application application){
        application.registerActivityLifecycleCallbacks(RealNameSDKManager.activityLifecycleCallbacks);
    }

}
