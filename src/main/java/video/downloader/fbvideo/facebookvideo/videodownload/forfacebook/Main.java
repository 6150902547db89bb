/*
 * Home screen with six tiles and an ad area, all sized from reference dimensions in the shared
 * AppConfig. The first three tiles pick a destination screen, check storage permissions, and
 * either open it or request the permissions; the grant callback then opens whatever selectedTab
 * still holds. The other tiles share the app, open its store listing, or open history. The ad area
 * is filled either by AdManager or by this class's own native ad loader, which falls back to a
 * promo banner. Back press is replaced by a rating dialog.
 */
package video.downloader.fbvideo.facebookvideo.videodownload.forfacebook;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import app.media.StartupTask;
import data.AdManager;
import data.AppConfig;

public class Main extends AppCompatActivity implements View.OnClickListener {

    /**
     * Shared settings singleton; baseWidth and baseHeight are scaled against a 720 by 1280
     * reference layout throughout this class.
     */
    AppConfig config = AppConfig.getInstance();
    /**
     * The three arrays run in parallel: index i holds the views with ids button(i+1), icon(i+1)
     * and text(i+1), all filled in onCreate; onClick tells the buttons apart by reference against
     * this array.
     */
    LinearLayout buttons[] = new LinearLayout[6];
    ImageView icons[] = new ImageView[6];
    TextView[] labels = new TextView[6];

    FrameLayout ad_container;

    /**
     * Holds 1, 2 or 3 and is written by onClick before any permission request, so
     * onRequestPermissionsResult can reopen the right screen later; it starts at 1.
     */
    int selectedTab = 1;
    /**
     * Both storage permissions are checked and requested together as one group.
     */
    private final String permissions[] = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    /**
     * A new StartupTask is run on the shared thread pool on each call, alongside the screen
     * launch; any selectedTab other than 1 or 2 opens MyActivity.
     */
    private void openSelectedScreen() {
        new StartupTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        if (selectedTab == 1) {
            startActivity(new Intent(this, MainActivity.class));

        } else if (selectedTab == 2) {
            startActivity(new Intent(this, LinkActivity.class));
        } else {
            startActivity(new Intent(this, MyActivity.class));
        }
    }

    /**
     * Shows the app's own promo image in the ad area when no native ad is used or one fails to
     * load.
     */
    private void loadFallbackBanner(){
        final LayoutInflater inflater = LayoutInflater.from(this);
        View bar = inflater.inflate(R.layout.ads_native_my, null);



            ImageView image = bar.findViewById(R.id.my_banner);

        // For baseWidth 1080: x = 1080*680/720 = 1020 and y = 500*1020/720 = 708 in integer math.
        int x = ((config.baseWidth * 680) / 720);
        int y = (500 * x) /720;

        FrameLayout.LayoutParams imgparams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                y,
                Gravity.CENTER);

        image.setLayoutParams(imgparams);

        // Replaces the layout params just set with a height derived from the base width
        image.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                (config.baseWidth * 500) / 720,
                Gravity.CENTER));

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );

        // Wrap-content height here replaces the fixed height that onCreate gave the container, so
        // the container takes the banner's height.
        ad_container.setLayoutParams(params);
        ad_container.addView(bar);






            // AdManager is handed the image view to fill with its small promo.
            AdManager.getInstance().loadSmallPromo(image, this);
    }

    /**
     * Returns false at the first permission not granted, so it is true only when every entry is
     * granted; an empty array gives 0 == 0 and returns true.
     */
    public boolean hasPermissions(Activity activity, String[] permissions) {
        int found_permissions = 0;
        for (String permission: permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
                found_permissions++;
            } else {
                return false;
            }
        }
        if (found_permissions == permissions.length) {
            return true;
        } else {
            return false;
        }
    }

    public void loadNativeAd(){

        AdLoader.Builder ad_builder;
        // A nativeId of "0" skips the ad request and goes straight to the fallback banner. Any
        // other value is used as the ad unit id.
        if (config.nativeId.equals("0")){
            loadFallbackBanner();
            return;
        }
        String id = config.nativeId;
        // The config value is passed as the ad unit id.
        ad_builder = new AdLoader.Builder(this, id);

        ad_builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {
                // On load, inflates the ads_main layout, applies the shared typeface, registers
                // each asset view with the NativeAdView, then fills them from the ad.
                final LayoutInflater inflater = LayoutInflater.from(Main.this);

                NativeAdView bar = (NativeAdView) inflater.inflate(R.layout.ads_main, null);
                ImageView icon = bar.findViewById(R.id.ad_icon);
                TextView headline = bar.findViewById(R.id.ad_headline);
                TextView body = bar.findViewById(R.id.ad_body);

                RatingBar stars = bar.findViewById(R.id.ad_stars);
                TextView price = bar.findViewById(R.id.ad_price);
                TextView advertiser = bar.findViewById(R.id.ad_advertiser);
                TextView store = bar.findViewById(R.id.ad_store);
                Button calltoaction = bar.findViewById(R.id.ad_call_to_action);
                MediaView mediaview = bar.findViewById(R.id.ad_media);


                headline.setTypeface(config.typeface);
                body.setTypeface(config.typeface);
                price.setTypeface(config.typeface);
                calltoaction.setTypeface(config.typeface);
                advertiser.setTypeface(config.typeface);
                store.setTypeface(config.typeface);

                // The view is added before it is populated; each successful load adds one more
                // view to the container.
                ad_container.addView(bar);
                bar.setMediaView(mediaview);
                bar.setHeadlineView(headline);
                bar.setBodyView(body);
                bar.setCallToActionView(calltoaction);
                bar.setIconView(icon);
                bar.setPriceView(price);
                bar.setStarRatingView(stars);
                bar.setAdvertiserView(advertiser);
                bar.setStoreView(store);


                mediaview.setMediaContent(nativeAd.getMediaContent());
                headline.setText(nativeAd.getHeadline());
                body.setText(nativeAd.getBody());
                calltoaction.setText(nativeAd.getCallToAction());
                // Optional assets are hidden when null; if reading the icon drawable throws, the
                // trace is printed and the icon view is left as inflated.
                if (nativeAd.getIcon() == null) {
                    icon.setVisibility(View.GONE);
                } else {
                    try {
                        icon.setImageDrawable(nativeAd.getIcon().getDrawable());
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
                if (nativeAd.getPrice() == null) {
                    price.setVisibility(View.GONE);
                } else {
                    price.setVisibility(View.VISIBLE);
                    price.setText(nativeAd.getPrice());
                }
                if (nativeAd.getStarRating() == null) {
                    stars.setVisibility(View.GONE);
                } else {
                    stars.setRating(nativeAd.getStarRating().floatValue());
                    stars.setVisibility(View.VISIBLE);
                }
                if (nativeAd.getAdvertiser() == null) {
                    advertiser.setVisibility(View.GONE);
                } else {
                    advertiser.setText("" + nativeAd.getAdvertiser());
                    advertiser.setVisibility(View.VISIBLE);
                }
                if (nativeAd.getStore() == null) {
                    store.setVisibility(View.GONE);
                } else {
                    store.setText("" + nativeAd.getStore());
                    store.setVisibility(View.VISIBLE);
                }
                // Binding the ad comes last, after every asset view is registered and filled.
                bar.setNativeAd(nativeAd);
            }
        });
        ad_builder.withNativeAdOptions(new NativeAdOptions.Builder()
                // Methods in the NativeAdOptions.Builder class can be
                // used here to specify individual options settings.
                .setRequestCustomMuteThisAd(true)
                .build());

        // A failed load shows the fallback banner, so the area ends up with either the native view
        // or the promo image.
        ad_builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                loadFallbackBanner();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

            }
        }).build().loadAd(new AdRequest.Builder().build());
    }

    public void requestPermissions(Activity activity, String[] permissions) {
        // Uses request code 0; onRequestPermissionsResult does not check the code.
        ActivityCompat.requestPermissions(activity, permissions, 0);
    }

    @Override
    public void onBackPressed(){
        AlertDialog.Builder b = new AlertDialog.Builder(this);
        b.setCancelable(true);
        b.setTitle("Rate this app");
        b.setMessage("If you enjoy this app, please take a moment to rate this app."+
                " It won't take more than a minute. Thank you for your support!\n\n- Sam Carter");
        b.setPositiveButton("RATE", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    // Tries the market: scheme first and, when no app handles it, opens the web
                    // store listing for the same package instead.
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + getPackageName()));
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id="
                                    + getPackageName()));
                    startActivity(goToMarket);
                }
            }
        });
        b.setNegativeButton("NO, THANKS", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        b.setNeutralButton("EXIT", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        AlertDialog alert = b.create();
        // Fonts are set after show() because the dialog's title, message and button views are only
        // reachable then; the title view is looked up by the name alertTitle in the android
        // package.
        alert.show();
        ((TextView) alert.findViewById(getResources().getIdentifier("alertTitle", "id", "android"))).setTypeface(config.typeface);
        ((TextView) alert.findViewById(android.R.id.message)).setTypeface(config.typeface);
        alert.getButton(DialogInterface.BUTTON_NEGATIVE).setTypeface(config.typeface);
        alert.getButton(DialogInterface.BUTTON_POSITIVE).setTypeface(config.typeface);
        alert.getButton(DialogInterface.BUTTON_NEUTRAL).setTypeface(config.typeface);

    }

    @Override
    public void onClick(View v) {

        // Tiles one to three differ only in the tab number they store before the shared permission
        // check.
        if (v == buttons[0]) {
            selectedTab = 1;
            if (hasPermissions(Main.this, permissions)) {
                openSelectedScreen();
            } else {
                requestPermissions(Main.this, permissions);
            }
        } else if (v == buttons[1]) {
            selectedTab = 2;
            if (hasPermissions(Main.this, permissions)) {
                openSelectedScreen();
            } else {
                requestPermissions(Main.this, permissions);
            }
        } else if (v == buttons[2]) {
            selectedTab = 3;
            if (hasPermissions(Main.this, permissions)) {
                openSelectedScreen();
            } else {
                requestPermissions(Main.this, permissions);
            }
        } else if (v == buttons[3]) {

            // Shares a text message with the store link through a chooser, with a toast if no app
            // can receive it.
            String sAux = "Hello, I have found best facebook video downloader app in play store. You can download from here:\n"
                    + "http://play.google.com/store/apps/details?id=" + getPackageName();
            Intent i = new Intent(Intent.ACTION_SEND);
            i.setType("text/plain");
            i.putExtra(Intent.EXTRA_TEXT, sAux);

            try {
                startActivity(Intent.createChooser(i, "Share App by..."));
            } catch (android.content.ActivityNotFoundException ex) {
                Toast.makeText(getApplicationContext(), "No Application can found", Toast.LENGTH_SHORT).show();
            }
        }
        else if (v == buttons[4]) {

            try {
                // Same market:-then-web fallback as the rating dialog.
                Intent goToMarket = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + getPackageName()));
                startActivity(goToMarket);
            } catch (ActivityNotFoundException e) {
                Intent goToMarket = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id="
                                + getPackageName()));
                startActivity(goToMarket);
            }
        }


        else if (v == buttons[5]) {
            startActivity(new Intent(this, HistoryActivity.class));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);



            try {
                // Only the finish callback acts: when a Unity ad finishes, AdManager starts its
                // cooldown, with any exception printed and ignored.
                UnityAds.addListener(new IUnityAdsListener() {
                    @Override
                    public void onUnityAdsReady(String s) {

                    }

                    @Override
                    public void onUnityAdsStart(String s) {

                    }

                    @Override
                    public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
                        try {
                            AdManager.getInstance().startCooldown();
                        }
                        catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {

                    }
                });
                // Initialization results are ignored, and any exception from adding the listener
                // or initializing is printed and lets onCreate continue.
                UnityAds.initialize(getApplicationContext(), "YOUR_UNITY_GAME_ID", new IUnityAdsInitializationListener() {
                    @Override
                    public void onInitializationComplete() {

                    }

                    @Override
                    public void onInitializationFailed(UnityAds.UnityAdsInitializationError unityAdsInitializationError, String s) {

                    }
                });
            }
            catch (Exception e){
                e.printStackTrace();
            }

        // View stuffs
        AdManager.getInstance().maybeShowInterstitial(this, false);
        // Views are found by building id names at runtime, so the layout must define
        // button1..button6, icon1..icon6 and text1..text6.
        for (int i = 0; i < buttons.length; i++) {
            /** Set reference */
            buttons[i] = findViewById(getResources().getIdentifier("button" + (i + 1), "id", getPackageName()));
            icons[i] = findViewById(getResources().getIdentifier("icon" + (i + 1), "id", getPackageName()));
            labels[i] = findViewById(getResources().getIdentifier("text" + (i + 1), "id", getPackageName()));

            /** Set size/padding/layout */
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
            // Integer division gives tiny margins: baseWidth 720 or 1080 both give 1 px.
            params.leftMargin     = config.baseWidth /720;
            params.rightMargin    = config.baseWidth /720;
            params.topMargin      = config.baseWidth /720;
            params.bottomMargin   = config.baseWidth /720;

            buttons[i].setLayoutParams(params);

            // For baseHeight 1920 icons are 1920*80/1280 = 120 px square with a 15 px bottom
            // margin.
            LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(
                    config.baseHeight * 80 / 1280,
                    config.baseHeight * 80 / 1280
            );
            iconParams.bottomMargin = config.baseHeight * 10 / 1280;
            icons[i].setLayoutParams(iconParams);

            // Pixel text size: baseWidth 1080 gives 1080*30/720 = 45 px.
            labels[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, config.baseWidth * 30 / 720);
            labels[i].setTypeface(config.typeface);

            /** Add onclick listener */
            buttons[i].setOnClickListener(this);
        }

        /** Set layout/padding */

        ad_container = findViewById(R.id.adbar);
        // For baseHeight 1920 the ad area is 1920*500/1280 = 750 px tall, until loadFallbackBanner
        // switches it to wrap-content.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                config.baseHeight * 500 / 1280);

        ad_container.setLayoutParams(params);


            // When showAds is true AdManager fills the container with the ads_main layout;
            // otherwise this class's own loader runs, which may end in the fallback banner.
            if (config.showAds) {

                    AdManager.getInstance().showNativeAd(this, ad_container, R.layout.ads_main);

            } else {
                loadNativeAd();
            }


    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Opens the selected screen only when the first result, for the write permission, is
        // granted; an empty result array opens nothing.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openSelectedScreen();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();


        // The promo banner is reloaded on every resume, including the first one right after
        // onCreate.
        ImageView banner = findViewById(R.id.banner);


        AdManager.getInstance().loadBannerPromo(this, banner);


    }
}
