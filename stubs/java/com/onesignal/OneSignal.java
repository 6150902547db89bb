// Stand-in for the OneSignal SDK: initWithContext and setAppId only record the call.
package com.onesignal;

import android.content.Context;

public class OneSignal {
    public static int initCount = 0;
    public static String appId;

    public static void initWithContext(Context context) {
        initCount++;
    }

    public static void setAppId(String id) {
        appId = id;
    }
}
