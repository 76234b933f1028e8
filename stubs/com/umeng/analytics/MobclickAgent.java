package com.umeng.analytics;

import android.util.Log;

/** Stand-in for the Umeng analytics SDK's agent: it logs what it is given. */
public class MobclickAgent {
    public enum PageMode { AUTO }

    public static void setPageCollectionMode(PageMode mode) {
        Log.i("MobclickAgent", "page collection " + mode);
    }
}
