/*
 * Robolectric tests drive Main's home screen and AdsActivity through clicks, the back button,
 * permission results and ad loading, and check which activity or intent each action starts. Every
 * test begins from TestSupport.reset(), because AppConfig and AdManager are singletons whose lists
 * and unit ids carry over between tests otherwise. The click helper runs queued main-thread work
 * before reading the started intent. The promo helper writes a real PNG so that image loaders have
 * a decodable file to show.
 */
package video.downloader.fbvideo.facebookvideo.videodownload.forfacebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.NativeAdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;

import data.AdManager;
import data.AppConfig;
import model.App;
import support.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
    /**
     * Both storage permissions, granted up front by tests that expect buttons to open screens
     * directly, and passed back as the result of Main's two-permission request.
     */
    static final String[] STORAGE = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
    static final String PKG = "video.downloader.fbvideo.facebookvideo.videodownload.forfacebook";

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    private static String click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Click handlers may post their work, so the main looper is drained before the started
        // intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next.getComponent() != null ? next.getComponent().getClassName() : next.getAction() + " " + next.getDataString();
    }

    /** A promo entry whose image is a small PNG file on disk. */
    public static App promo(String pkg) throws Exception {
        // An 8 by 8 ARGB bitmap compressed to PNG gives a small file that can be decoded, so the
        // tests can wait for an ImageView's drawable to become non-null.
        File file = File.createTempFile("promo", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        App app = new App();
        app.setImageUrl(file.getPath());
        app.setPackageName(pkg);
        return app;
    }

    @Test
    public void buttonsOpenTheirScreens() {
        // Granting before Main is built lets each button start its screen instead of a permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        assertEquals(MainActivity.class.getName(), click(main, R.id.button1));
        assertEquals(LinkActivity.class.getName(), click(main, R.id.button2));
        assertEquals(MyActivity.class.getName(), click(main, R.id.button3));
        // The share button starts a chooser, so click() is not used here: the test unwraps the
        // chooser's EXTRA_INTENT to check the shared text.
        main.findViewById(R.id.button4).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + PKG));
        assertEquals(Intent.ACTION_VIEW + " market://details?id=" + PKG, click(main, R.id.button5));
        assertEquals(HistoryActivity.class.getName(), click(main, R.id.button6));
    }

    @Test
    public void permissionAskedWhenMissingAndScreenOpenedOnGrant() {
        // No permissions are granted here, so button2 first starts the system request-permissions
        // activity.
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        main.findViewById(R.id.button2).performClick();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(main).getNextStartedActivity().getAction());
        assertEquals(2, shadowOf(main).getLastRequestedPermission().requestedPermissions.length);
        // A denied result must start nothing.
        main.onRequestPermissionsResult(0, STORAGE, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(main).getNextStartedActivity());
        // The permissions are granted on the application before the granted result is delivered,
        // so a check of the current state agrees with the result.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        main.onRequestPermissionsResult(0, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(LinkActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backShowsRateDialogAndExitFinishes() {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        main.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Rate this app", shadowOf(dialog).getTitle().toString());
        // The neutral button exits, and idling runs the dialog's posted click work before
        // isFinishing is read.
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
    }

    @Test
    public void nativeAdOrPromoFillsAdArea() throws Exception {
        AppConfig config = AppConfig.getInstance();
        // Main's own loader, then the ad AdManager loaded before Main opened.
        config.nativeId = "main-unit";
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        FrameLayout adbar = main.findViewById(R.id.adbar);
        assertTrue(adbar.getChildAt(0) instanceof NativeAdView);
        assertEquals("Test ad for main-unit", ((TextView) adbar.findViewById(R.id.ad_headline)).getText().toString());
        config.nativeId = "manager-unit";
        // The ad AdManager loads here is shown by the next Main, so a fresh Main is built and its
        // headline must name manager-unit instead of main-unit.
        AdManager.getInstance().loadNativeAd(main);
        shadowOf(Looper.getMainLooper()).idle();
        adbar = Robolectric.buildActivity(Main.class).setup().get().findViewById(R.id.adbar);
        assertEquals("Test ad for manager-unit", ((TextView) adbar.findViewById(R.id.ad_headline)).getText().toString());

        // With "0" the promo of nativeApps fills it and a tap opens the promo's store page.
        TestSupport.reset();
        config = AppConfig.getInstance();
        config.nativeApps.add(promo("com.example.small"));
        main = Robolectric.buildActivity(Main.class).setup().get();
        ImageView banner = main.findViewById(R.id.my_banner);
        // The promo image is loaded off the main thread, so the test polls up to 5000 ms until the
        // banner has a drawable.
        assertTrue(TestSupport.idleUntil(() -> banner.getDrawable() != null, 5000));
        assertEquals(Intent.ACTION_VIEW + " market://details?id=com.example.small", click(main, R.id.my_banner));
    }

    @Test
    public void adsActivityShowsPromoTapOpensStoreCloseFinishes() throws Exception {
        // AdsActivity takes its promo from the apps list, while Main's banner uses nativeApps.
        AppConfig.getInstance().apps.add(promo("com.example.full"));
        AdsActivity ads = Robolectric.buildActivity(AdsActivity.class).setup().get();
        ImageView image = ads.findViewById(R.id.img);
        assertTrue(TestSupport.idleUntil(() -> image.getDrawable() != null, 5000));
        assertEquals(Intent.ACTION_VIEW + " market://details?id=com.example.full", click(ads, R.id.img));
        // A tap on the promo opens its store page and also finishes the activity.
        assertTrue(ads.isFinishing());
        // A fresh AdsActivity is needed because the first one is already finishing.
        ads = Robolectric.buildActivity(AdsActivity.class).setup().get();
        ads.findViewById(R.id.close).performClick();
        assertTrue(ads.isFinishing());
    }
}
