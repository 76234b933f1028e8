package com.google.android.gms.ads;

/** Stand-in for the Google Mobile Ads SDK's full-screen callback: the events an app hears of. */
public abstract class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdShowedFullScreenContent() {
    }
}
