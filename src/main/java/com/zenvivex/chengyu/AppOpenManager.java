/*
 * Loads and shows Google app-open ads in portrait. The constructor starts a load, and a loaded ad
 * stays in appOpenAd until showAdIfAvailable displays it. Dismissal or a failed show clears the ad
 * and fetches the next one, and any call that finds nothing to show also starts a load.
 */
package com.zenvivex.chengyu;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

public class AppOpenManager {
    AppOpenAd appOpenAd;

    private AppOpenAd.AppOpenAdLoadCallback loadCallback;
    /**
     * Set when the ad appears and cleared on dismissal; a failed show leaves it unchanged.
     */
    private boolean isShowingAd=false;
    private Application myApplication;
    public static AppOpenManager appOpenManager;

    public AppOpenManager(Application myApplication){
        this.myApplication=myApplication;
        fetchAd();
    }

    public void fetchAd(){
        // A held ad blocks reloading, while a failed load leaves appOpenAd null so the next call
        // retries. Loads in flight are not tracked, so repeated calls can issue several requests.
        if(isAdAvailable())return;
        loadCallback=new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull AppOpenAd appOpenAd) {
                AppOpenManager.this.appOpenAd=appOpenAd;
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
            }
        };

        AdRequest request=getAdRequest();
        AppOpenAd.load(
                myApplication, Constants.openAdId, request, AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT,loadCallback);
    }

    public boolean isAdAvailable(){
        return appOpenAd!=null;
    }

    private AdRequest getAdRequest(){
        return new AdRequest.Builder().build();
    }


    public void showAdIfAvailable(final Activity activity){
        // Each ad is shown at most once: dismissal or a failed show clears it and fetches the next.
        if(!isShowingAd&&isAdAvailable()){
            Log.d("Open Ad","Will show ad.");
            FullScreenContentCallback fullScreenContentCallback=new FullScreenContentCallback(){
                @Override
                public void onAdDismissedFullScreenContent() {
                    AppOpenManager.this.appOpenAd=null;
                    isShowingAd=false;
                    fetchAd();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                    AppOpenManager.this.appOpenAd=null;
                    fetchAd();
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    isShowingAd=true;
                }
            };
            appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
            appOpenAd.show(activity);
        }else{
            Log.d("Open Ad","Can not show ad.");
            // This branch is also reached while an ad is on screen; fetchAd then returns at once
            // because that ad is still held.
            fetchAd();
        }
    }


}
