// Stand-in for the Audience Network SDK: initialize only records the call.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    public static int initCount = 0;

    public static void initialize(Context context) {
        initCount++;
    }
}
