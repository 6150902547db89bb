/*
 * Runs at launch: it stores the screen size and an adaptive banner size in the shared AppConfig,
 * sets up the ad SDK and sizes the logo. When online it loads the remote configuration through
 * ConfigLoader. Success loads ads and opens Main after three seconds, an error opens Main at once,
 * and with no connection a dialog closes the app. Back is ignored, so loading cannot be skipped.
 */
package video.downloader.fbvideo.facebookvideo.videodownload.forfacebook;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdSize;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.StartAppSDK;

import app.media.AdCacheTask;
import app.media.ConfigLoader;
import data.AdManager;
import data.AppConfig;

public class SplashActivity extends AppCompatActivity implements ConfigLoader.ConfigListener {
    AppConfig config = AppConfig.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        int width, height;
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Other screens scale their sizes from these values, so they rely on this screen having
        // run first.
        config.baseHeight = metrics.heightPixels;
        config.baseWidth = metrics.widthPixels;
        // Any failure while starting the ad SDK is printed and ignored, so the splash carries on.
        try
        {
            StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", false);
            StartAppAd.disableAutoInterstitial();
            StartAppAd.disableSplash();
        }catch (Exception e) {e.printStackTrace();}
        ImageView icon = findViewById(R.id.icon);
        // The logo is square at 200 px per 1280 px of screen height: a height of 1920 gives 1920 *
        // 200 / 1280 = 300 px.
        width = config.baseHeight * 200/1280;
        height = width;
        icon.setLayoutParams(new FrameLayout.LayoutParams(width,height,Gravity.CENTER));
        config.adSize = createAdSize();
        if (config.isOnline(this)) {
            new ConfigLoader(this, this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            showNoInternetDialog();
        }
    }


    /**
     * Back is ignored, so the splash cannot be left before it opens Main or shows the dialog.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * The dialog is not cancelable, so only OK closes it, and OK finishes this activity.
     */
    private void showNoInternetDialog() {
        Builder builder = new Builder(SplashActivity.this);
        builder.setCancelable(false);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setTitle("No Internet Connection");
        builder.setMessage("Please check your internet connection and try again");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                finish();
            }
        });
        AlertDialog alertDialog = builder.create();
        // The dialog's views exist only after show(). The title has no public id constant, so it
        // is found by the name alertTitle in the android package.
        alertDialog.show();
        ((TextView) alertDialog.findViewById(getResources().getIdentifier("alertTitle", "id", "android"))).setTypeface(config.typeface);
        ((TextView) alertDialog.findViewById(android.R.id.message)).setTypeface(config.typeface);
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTypeface(config.typeface);
    }

    /**
     * finish() takes the splash off the back stack, so back from Main does not return here.
     */
    private void openMain() {
        Intent main = new Intent(SplashActivity.this, Main.class);
        startActivity(main);
        finish();
    }

    /**
     * Converts the screen width from pixels to dp, as the adaptive banner call expects: 1080 px at
     * density 2.75 gives 392 (392.7 truncated).
     */
    public AdSize createAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    @Override
    public void onSuccess(String result) {
        System.out.println("WWWW 3");
        AdManager.getInstance().loadNativeAd(this);
        AdManager.getInstance().loadInterstitial(this);
        new AdCacheTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        // Main opens 3000 ms later, after the ad loads and the cache task have been started.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                openMain();
            }
        }, 3000);
    }

    /**
     * Opens Main at once, without loading ads or waiting.
     */
    @Override
    public void onError() {
        // Without a config the app still opens Main.
        openMain();
    }
}
