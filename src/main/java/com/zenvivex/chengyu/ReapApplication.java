package com.zenvivex.chengyu;

import android.app.Application;

/**
 * The app's own Application: starts analytics and ads through APP once the host creates it.
 */
public class ReapApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        new APP().init(this);
    }
}
