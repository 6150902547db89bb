// Stand-in for the OneSignal SDK (obfuscated names): K0 (init with a context) and w1 (set the app id) only record the call.
package com.onesignal;

import android.content.Context;

public class t2 {
    public static int initCount = 0;
    public static String appId;

    public static void K0(Context context) {
        initCount++;
    }

    public static void w1(String id) {
        appId = id;
    }
}
