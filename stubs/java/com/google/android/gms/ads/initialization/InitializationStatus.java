// Stand-in for the Google Mobile Ads SDK: the (empty) status passed when initialization completes.
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
