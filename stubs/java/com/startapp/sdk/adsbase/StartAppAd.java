// Stand-in for the StartApp SDK: each call only records that it was made.
package com.startapp.sdk.adsbase;

import android.content.Context;

public class StartAppAd {
    public static boolean autoInterstitialDisabled = false;
    public static boolean splashDisabled = false;
    public static int showCount = 0;

    public static void disableAutoInterstitial() {
        autoInterstitialDisabled = true;
    }

    public static void disableSplash() {
        splashDisabled = true;
    }

    public static void showAd(Context context) {
        showCount++;
    }
}
