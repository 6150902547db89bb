/*
 * Tests AdManager's show chain, its cooldown, unit ids of zero and the app-open ad under
 * Robolectric. setUp resets the singletons so each test gets a new AppConfig and AdManager, and
 * idle drains the main looper so posted load and show callbacks run before the assertions. The
 * tests find out whether an ad was shown from fields they can read: a replaced interstitialAd or
 * cooldownTimer, a started activity, or the fallback network's show counter.
 */
package data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.startapp.sdk.adsbase.StartAppAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import support.TestSupport;
import video.downloader.fbvideo.facebookvideo.videodownload.forfacebook.AdsActivity;
import video.downloader.fbvideo.facebookvideo.videodownload.forfacebook.MainTest;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    AppConfig config;
    AdManager manager;
    Activity activity;

    @Before
    public void setUp() {
        TestSupport.reset();
        config = AppConfig.getInstance();
        manager = AdManager.getInstance();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static void idle() {
        // Runs only the tasks already due; the cooldown tests use idleFor to move the clock
        // forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void chainGoesInterstitialThenPromoThenNetwork() throws Exception {
        // A loaded interstitial is shown (and reloaded on dismissal); nothing else runs.
        config.interstitialId = "int-unit";
        // A promo app is queued so the test can show that the promo step is skipped while an
        // interstitial is loaded.
        config.apps.add(MainTest.promo("com.example.full"));
        manager.loadInterstitial(activity);
        idle();
        InterstitialAd first = manager.interstitialAd;
        int startApp = StartAppAd.showCount;
        manager.showAnyAd(activity);
        idle();
        assertNotNull(first);
        assertNotSame(first, manager.interstitialAd);
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The fallback network's counter is unchanged, so the chain stopped at the interstitial.
        assertEquals(startApp, StartAppAd.showCount);
        assertFalse(manager.cooldownDone);

        // Without an interstitial the promo screen opens (skipped at random one time in three).
        config.interstitialId = "0";
        Intent promo = null;
        // Up to 30 tries because the promo step is skipped at random; a one-in-three skip misses
        // all 30 tries with odds of (1/3)^30.
        for (int i = 0; i < 30 && promo == null; i++) {
            manager.showAnyAd(activity);
            promo = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(AdsActivity.class.getName(), promo.getComponent().getClassName());

        // Without promos the fallback network shows and starts the cooldown.
        config.apps.clear();
        // Kept for comparison, because on this path only the fallback network replaces the timer.
        CountDownTimer timer = manager.cooldownTimer;
        manager.showAnyAd(activity);
        assertNotSame(timer, manager.cooldownTimer);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void cooldownBlocksASecondAdFor30Seconds() {
        // Every ad shown starts a new cooldown timer, so a new timer means an ad was shown.
        for (int i = 0; i < 30 && manager.cooldownTimer == null; i++) {
            manager.maybeShowInterstitial(activity, false);
            idle();
        }
        CountDownTimer timer = manager.cooldownTimer;
        assertNotNull(timer);
        // At 29 seconds the 30-second cooldown is still running, so none of the next 30 attempts
        // may replace the timer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
        for (int i = 0; i < 30; i++) {
            manager.maybeShowInterstitial(activity, false);
            idle();
        }
        assertSame(timer, manager.cooldownTimer);
        // Two more seconds bring the total to 31, past the cooldown, so an attempt may show again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        for (int i = 0; i < 30 && manager.cooldownTimer == timer; i++) {
            manager.maybeShowInterstitial(activity, false);
            idle();
        }
        assertNotSame(timer, manager.cooldownTimer);
    }

    @Test
    public void zeroUnitIdsSkipTheNetwork() {
        // The banner is added to this frame, and its first child shows which kind of banner was
        // placed.
        FrameLayout frame = new FrameLayout(activity);
        manager.loadInterstitial(activity);
        manager.loadNativeAd(activity);
        manager.loadBanner(activity, frame);
        idle();
        // With the ids left as they are after reset, nothing loads: there is no interstitial or
        // native ad, showAds is false and showInterstitial returns false.
        assertNull(manager.interstitialAd);
        assertNull(manager.nativeAd);
        assertFalse(config.showAds);
        assertFalse(manager.showInterstitial(activity));
        // The promo fallback puts an ImageView into the frame.
        assertTrue(frame.getChildAt(0) instanceof ImageView);
        // A set unit shows the network banner; one that fails to load falls back to the promo.
        config.bannerId = "banner-unit";
        manager.loadBanner(activity, frame);
        idle();
        // Loading into the same frame replaces its first child, so the AdView now stands where the
        // ImageView was.
        assertTrue(frame.getChildAt(0) instanceof AdView);
        config.bannerId = "";
        manager.loadBanner(activity, frame);
        idle();
        assertTrue(frame.getChildAt(0) instanceof ImageView);
    }

    @Test
    public void appOpenAdShowsWhenAppComesToForeground() {
        // Sets up the initializer's provider so that process-level lifecycle events reach OpenAds.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        config.openAdId = "open-unit";
        // The application is cast to Helper, so the test's application class must be a Helper.
        OpenAds openAds = new OpenAds((Helper) RuntimeEnvironment.getApplication());
        ActivityController<AppCompatActivity> screen = Robolectric.buildActivity(AppCompatActivity.class).setup();
        idle();
        // The first foreground loads an ad; the next one shows it, and it is replaced on dismissal.
        Object loaded = ReflectionHelpers.getField(openAds, "appOpenAd");
        assertNotNull(loaded);
        screen.pause().stop();
        // The one-second idle lets the process lifecycle's delayed stop event run, so the next
        // start counts as a new trip to the foreground.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        screen.start().resume();
        idle();
        assertNotNull(ReflectionHelpers.getField(openAds, "appOpenAd"));
        assertNotSame(loaded, ReflectionHelpers.getField(openAds, "appOpenAd"));
        // The screen is destroyed and the looper idled so lifecycle callbacks do not carry over
        // into later tests.
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
