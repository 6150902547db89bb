package data;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.Date;

/**
 * Shows an app open ad each time the process comes to the foreground and reloads after each
 * dismissal; currentActivity follows the most recently started or resumed activity.
 */
public class OpenAds implements LifecycleObserver, Application.ActivityLifecycleCallbacks {


    private Activity currentActivity;
    private AppOpenAd.AppOpenAdLoadCallback loadCallback;

    private final Helper app;

    /** Keep track of the time an app open ad is loaded to ensure you don't show an expired ad. */
    private long loadTime = 0;

    /** Keeps track of if an app open ad is currently showing or not. */
    private boolean isShowingAd = false;

    /** Keep track of the app open ad. */
    private AppOpenAd appOpenAd = null;

    public OpenAds(Helper app) {
        this.app = app;
        this.app.registerActivityLifecycleCallbacks(this);
        // Registers this instance with the process lifecycle so onStart fires on every move to
        // foreground.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    /** Request an ad. */
    public void loadAd() {
        // Do not load ad if there is an unused ad.
        if (isAdAvailable()) {
            return;
        }

        loadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
            /**
             * Called when an app open ad has loaded.
             *
             * @param ad the loaded app open ad.
             */
            @Override
            public void onAdLoaded(AppOpenAd ad) {
                appOpenAd = ad;
                // Load time in epoch milliseconds, used by isLoadedWithin to expire the ad.
                loadTime = (new Date()).getTime();
            }

            /**
             * Called when an app open ad has failed to load.
             *
             * @param loadAdError the error.
             */
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
            }


        };
        AdRequest request = createAdRequest();
            // A failed load leaves appOpenAd unchanged, so the next foreground triggers another
            // load.
            String AD_UNIT_ID = AppConfig.getInstance().openAdId;
        AppOpenAd.load(
                app, AD_UNIT_ID, request,
                AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
    }

    /**
     * Check if ad exists and can be shown.
     */
    public boolean isAdAvailable() {
        // An ad counts as usable only for 4 hours after loading: 4 * 3600000 = 14400000 ms.
        return appOpenAd != null && isLoadedWithin(4);
    }

    private boolean isLoadedWithin(long limit){
        // With loadTime still 0 the difference is the full epoch time, so the check is false until
        // a load succeeds.
        long dateDifference = (new Date()).getTime() - loadTime;
        long numMilliSecondsPerHour = 3600000;
        return dateDifference < (numMilliSecondsPerHour * limit);
    }

    /**
     * Show the ad if one isn't already showing.
     */
    public void showAdIfAvailable() {
        // If no ad is ready this only starts a load; the ad is then shown on the next foreground
        // event.
        if (!isShowingAd && isAdAvailable()) {
            FullScreenContentCallback fullScreenContentCallback =
                    new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Set the reference to null so isAdAvailable() returns false.
                            appOpenAd = null;
                            OpenAds.this.isShowingAd = false;
                            loadAd();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {}

                        @Override
                        public void onAdShowedFullScreenContent() {
                            OpenAds.this.isShowingAd = true;
                        }
                    };
            appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
            // currentActivity is null after the last activity has been destroyed.
            appOpenAd.show(currentActivity);
        } else {
            loadAd();
        }
    }

    /** LifecycleObserver method that shows the app open ad when the app moves to foreground. */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        showAdIfAvailable();
    }

    /** ActivityLifecycleCallback methods. */

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

    @Override
    public void onActivityStarted(Activity activity) {

        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityStopped(Activity activity) {}

    @Override
    public void onActivityPaused(Activity activity) {}

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {}

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Clears the reference whichever activity is destroyed, even one that was not current.
        currentActivity = null;
    }

    private AdRequest createAdRequest() {
        return new AdRequest.Builder().build();
    }
}
