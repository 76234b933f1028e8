package com.google.android.gms.ads;

/** Stand-in for the Google Mobile Ads SDK's error: the stand-in reports no detail, so it carries nothing. */
public class AdError {
}
