/*
 * Collects signals for interstitial and rewarded unit ids into a listener.
 */
package app.ads.query.adapter.common.signal;

import android.content.Context;

public interface SignalCollector {
    void collectSignals(Context context, String[] interstitialIds, String[] rewardedIds, SignalCollectionListener callback);
}
