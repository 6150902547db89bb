// Stand-in for the StartApp SDK: init only records the call.
package com.startapp.sdk.adsbase;

import android.content.Context;

public class StartAppSDK {
    public static int initCount = 0;
    public static String lastAppId;

    public static void init(Context context, String appId, boolean returnAdsEnabled) {
        initCount++;
        lastAppId = appId;
    }
}
