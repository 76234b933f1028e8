/*
 * Holds the ad unit identifiers for banner, interstitial, rewarded and app-open ads, the Unity
 * game id and its placement names, and the Umeng key. AppOpenManager reads openAdId and APP reads
 * UMENGKEY.
 */
package com.zenvivex.chengyu;

public class Constants {
    public static final String bannerAdUnit="YOUR_BANNER_AD_UNIT_ID";
    public static final String interstitialAdUnit="YOUR_INTERSTITIAL_AD_UNIT_ID";
    public static final String rewardedAdUnit="YOUR_REWARDED_AD_UNIT_ID";
    public static final String rewardedCYAdUnit="YOUR_REWARDED_CY_AD_UNIT_ID";

    public static final String openAdId="YOUR_APP_OPEN_AD_UNIT_ID";

    public static final String UNITY_GAME_ID="YOUR_UNITY_GAME_ID";
    public static final String UNITY_BANNER_PLACEMENT_ID="banner";
    public static final String UNITY_VIDEO_PLACEMENT_ID="video";
    public static final String UNITY_REWARD_VIDEO_PLACEMENT_ID="rewardedVideo";
    public static final String UMENGKEY="YOUR_UMENG_APP_KEY";

}
