package com.google.android.gms.ads;

/** Stand-in for the Google Mobile Ads SDK's error: the stand-in ad never fails, so it carries nothing. */
public class AdError {
}
