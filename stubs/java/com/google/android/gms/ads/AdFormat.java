// Stand-in for the Google Mobile Ads SDK: the ad formats signals are asked for.
package com.google.android.gms.ads;

public enum AdFormat {
    INTERSTITIAL,
    REWARDED
}
