package com.google.android.gms.ads;

/** Stand-in for the Google Mobile Ads SDK's load error: the stand-in ad never fails to load. */
public class LoadAdError extends AdError {
}
