/*
 * Handles the result of an interstitial load started by AdManager.loadInterstitial. On success it
 * stores the ad in the manager's interstitialAd field, which showInterstitial reads, and when that
 * ad is dismissed it asks the manager to load the next one. A failed load changes nothing.
 */
package data;

import android.content.Context;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * Stores every loaded ad in interstitialAd, the field showInterstitial reads.
 */
class InterstitialLoadCallback extends InterstitialAdLoadCallback {

    private final AdManager manager;

    private final Context context;

    /**
     * appCon is kept so that the reload after dismissal uses the same context as the load that
     * created this callback.
     */
    InterstitialLoadCallback(AdManager manager, Context appCon) {
        this.manager = manager;
        this.context = appCon;
    }

    @Override
    public void onAdLoaded(InterstitialAd interstitialAd) {
        super.onAdLoaded(interstitialAd);
        this.manager.interstitialAd = interstitialAd;
        this.manager.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                super.onAdDismissedFullScreenContent();
                manager.loadInterstitial(context);
            }
        });
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        super.onAdFailedToLoad(loadAdError);
    }
}
