/*
 * Initialises third-party services for the given Application. It starts Umeng analytics on the
 * "google" channel with automatic page collection, then the Google Mobile Ads SDK, then stores a
 * new AppOpenManager in that class's static field, which begins loading an app-open ad.
 */
package com.zenvivex.chengyu;

import android.app.Application;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

public class APP {
    private Application app;
    public APP(){

    }

    public void init(Application app){
        this.app=app;
        loadAd();
    }

    public void loadAd(){
        UMConfigure.init(app, Constants.UMENGKEY,"google", UMConfigure.DEVICE_TYPE_PHONE,null);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        // 初始化 Google Mobile Ads SDK
        MobileAds.initialize(app,new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });
        // This runs right after initialize returns, without waiting for its completion callback.
        AppOpenManager.appOpenManager =new AppOpenManager(app);
    }
}
