/*
 * Decides which full-screen, banner or native ad to show, falling back from network ads to
 * in-house app promos. A full-screen request runs maybeShowInterstitial, then showAnyAd, which
 * tries showInterstitial, then showPromoActivity, then showFallbackAd; whichever of these shows
 * something starts a 30-second cooldown, and maybeShowInterstitial does nothing until it ends.
 * Banner and native slots try a network ad first and otherwise show promo images from AppConfig
 * lists, whose current positions (selectedIndex, nativeIndex, bannerIndex) the advance methods
 * rotate. All state is shared through the AppConfig singleton and this class's singleton fields.
 */
package data;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;


import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.startapp.sdk.adsbase.StartAppAd;
import com.unity3d.ads.UnityAds;

import java.io.File;
import java.util.Random;

import video.downloader.fbvideo.facebookvideo.videodownload.forfacebook.AdsActivity;
import video.downloader.fbvideo.facebookvideo.videodownload.forfacebook.R;

public class AdManager {
    AppConfig config = AppConfig.getInstance();
    /**
     * getInstance creates the shared instance on its first call and returns that same object on
     * every later call.
     */
    public static AdManager instance = null;
    static public AdManager getInstance(){
        if(instance==null)
            instance = new AdManager();
        return instance;
    }

    /**
     * Starts true, so the first maybeShowInterstitial can show; startCooldown sets it to false and
     * the timer's onFinish sets it back.
     */
    boolean cooldownDone = true;
    CountDownTimer cooldownTimer = null;

    InterstitialAd lastLoadedInterstitial = null;
    /**
     * Set by InterstitialLoadCallback when a load succeeds; while it is still null,
     * showInterstitial starts a load instead of showing.
     */
    InterstitialAd interstitialAd = null;

    /**
     * return true when interstitial is shown,
     * false when not shown.
     * */
    public boolean showInterstitial(Activity activity) {
        // The value "0" in interstitialId disables interstitials entirely.
        if(config.interstitialId.equals("0")) {return false;}
        // Stays false on both load paths, so showAnyAd moves on to the promo even though a load
        // has just begun; the loaded ad only serves a later call.
        boolean isShown = false;
        try {
            if(interstitialAd!=null) {
                interstitialAd.show(activity);
                isShown = true;
                startCooldown();
            }
            else {
                loadInterstitial(activity);
            }
        }catch (Exception e){
            loadInterstitial(activity);
            e.printStackTrace();
        }
        return isShown;
    }

    public void showAnyAd(Activity activity){
        try {
            // Each later step runs only when the one before it returns false; showFallbackAd
            // returns nothing, so it is the last resort.
            if(!showInterstitial(activity)) {
                if(!showPromoActivity(activity)) {
                    showFallbackAd(activity);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void showBanner(Context context, FrameLayout frameLayout, boolean isBig) {
        loadBanner(context, frameLayout);
    }

    // The dialogs pass their native ad layout; the banner is the same whatever the layout.
    public void showBanner(Context context, FrameLayout frameLayout, int layoutID) {
        loadBanner(context, frameLayout);
    }


    public void loadBannerPromo(Context context, ImageView bannerImage){
        final int index;
        if(config.bannerApps.size() > 0) {
            // The banner height is 120/720 of the width, truncated by integer division; for
            // example, a baseWidth of 1080 gives 1080 * 120 / 720 = 180 pixels.
            int bannerWidth = config.baseWidth;
            int bannerHeight = bannerWidth * 120 / 720;
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(bannerWidth, bannerHeight);
            bannerImage.setLayoutParams(layoutParams);
            // bannerIndex must be below bannerApps.size(), otherwise get() throws.
            index = config.bannerIndex;
            // The image value goes to Glide as given, whereas loadFullPromo wraps its image in a
            // File.
            Glide.with(context).load(config.bannerApps.get(index).getImage()).into(bannerImage);
            // index was captured when the banner was set up, so a click opens the app that was
            // shown even if bannerIndex has moved since.
            bannerImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {

                        // The market: URI is tried first; if no activity can handle it, the catch
                        // opens the same package on the web store page instead.
                        Intent localIntent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + config.bannerApps.get(index).getPackageName()));
                        context.startActivity(localIntent);
                    } catch (ActivityNotFoundException localActivityNotFoundException) {
                        Intent localIntent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/details?id=" + config.bannerApps.get(index).getPackageName()));
                        context.startActivity(localIntent);
                    }
                }
            });
        }
    }

    /**
     * Wraps to 0 past the end; with 3 apps, selectedIndex 2 becomes 3 and is then reset to 0, and
     * with an empty list it always ends at 0.
     */
    public void advanceFullPromo(){
        ++config.selectedIndex;
        if(config.selectedIndex >= config.apps.size()){
            config.selectedIndex = 0;
        }
        return;
    }

    /**
     * Same rotation as advanceFullPromo, applied to nativeIndex over nativeApps.
     */
    public void advanceSmallPromo(){
        ++config.nativeIndex;
        if(config.nativeIndex >= config.nativeApps.size()){
            config.nativeIndex = 0;
        }
        return;
    }

    /**
     * Same rotation, applied to bannerIndex over bannerApps.
     */
    public void advanceBannerPromo() {
        ++config.bannerIndex;
        if(config.bannerIndex >= config.bannerApps.size()){
            config.bannerIndex = 0;
        }
    }

    /**
     * Advances before loading, so each fallback shows the next banner promo; with an empty
     * bannerApps list the new ImageView stays blank because loadBannerPromo does nothing.
     */
    public void showPromoFallback(Context context, FrameLayout banner) {
        try {
            advanceBannerPromo();
            // Removes whatever the container held, including an AdView from loadBanner whose load
            // failed.
            banner.removeAllViews();
            ImageView promoImage = new ImageView(context);
            banner.addView(promoImage);
            loadBannerPromo(context, promoImage);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Shows only when the cooldown has ended and nextInt(2) returns 1, which happens on about half
     * of the calls that pass the cooldown check.
     */
    public void maybeShowInterstitial(Activity activity, boolean isSaving){
        Random rand = new Random();
        int number = rand.nextInt(2);
        if(!cooldownDone) {
            return;
        }
        if(number == 1){
            showAnyAd(activity);
        }
        return;
    }

    public void loadInterstitial(Context context) {
        // "0" in interstitialId disables loading as well.
        if (config.interstitialId.equals("0")) return;
        try {
            // The result arrives later in InterstitialLoadCallback; this catch only covers
            // exceptions thrown while the load is being started.
            InterstitialAd.load(context, config.interstitialId, new AdRequest.Builder().build(), new InterstitialLoadCallback(this, context));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadFullPromo(ImageView full, Activity activity){
        try {
            // selectedIndex is read as it stands and is not advanced here; an out-of-range index
            // throws, the catch below handles it, and the view stays empty.
            final int index = config.selectedIndex;
            // Unlike the banner and small promos, this image is loaded from a local file path.
            Glide.with(activity).load(new File(config.apps.get(index).getImage())).into(full);
            full.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {

                        Intent localIntent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + config.apps.get(index).getPackageName()));
                        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(localIntent);
                    } catch (Exception e1){
                        try {
                            Intent localIntent = new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("http://play.google.com/store/apps/details?id=" + config.apps.get(index).getPackageName()));
                            localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            activity.startActivity(localIntent);
                        } catch (Exception ex){
                            ex.printStackTrace();
                        }
                    }
                    // Runs after either store attempt, whether or not it succeeded, so any click
                    // on the full promo closes the activity.
                    activity.finish();
                }
            });
        } catch (Exception localException){
            localException.printStackTrace();
        }
    }

    public void loadSmallPromo(ImageView full, Context context){
        // Advances first, so the first call shows index 1 unless nativeApps has a single entry.
        advanceSmallPromo();
        try {
            // Read after advancing, so the click handler and the image both refer to the new
            // position.
            final int index = config.nativeIndex;
            Glide.with(context).load(config.nativeApps.get(index).getImage()).into(full);
            full.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {

                        Intent localIntent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + config.nativeApps.get(index).getPackageName()));
                        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(localIntent);
                    } catch (Exception e1){
                        try {
                            Intent localIntent = new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("http://play.google.com/store/apps/details?id=" + config.nativeApps.get(index).getPackageName()));
                            localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(localIntent);
                        } catch (Exception ex){
                            ex.printStackTrace();
                        }
                    }
                }
            });
        } catch (Exception localException){
            localException.printStackTrace();
        }
    }

    /**
     * The most recently loaded native ad; each successful load overwrites it, and showNativeAd
     * binds it when it is non-null and shows a promo otherwise.
     */
    NativeAd nativeAd;

    public void loadNativeAd(Context context){
        // "0" in nativeId disables native ads.
        if(config.nativeId.equals("0")) return;
        String adId = config.nativeId;
        AdLoader.Builder builder = new AdLoader.Builder(context, adId);
        builder.forNativeAd(
                new NativeAd.OnNativeAdLoadedListener() {
                    // OnLoadedListener implementation.
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        AdManager.this.nativeAd = nativeAd;
                        // Any successful native load turns showAds on; nothing in this class turns
                        // it off.
                        config.showAds = true;
                    }
                });
        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setRequestCustomMuteThisAd(true)
                .build();
        builder.withNativeAdOptions(adOptions);
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                // A failed load leaves nativeAd unchanged, so an earlier ad is still used by
                // showNativeAd.
                System.out.println("RUNNNN FAILED!!!!");
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }
        }).build();

        // Load a default ad request.
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    public void loadBanner(Context context, FrameLayout frameLayout) {
        // "0" in bannerId skips the network and shows the promo banner instead.
        if(config.bannerId.equals("0")) {
            showPromoFallback(context, frameLayout);
            return;
        }
        // Clearing first keeps repeated calls from stacking AdViews in the same container.
        frameLayout.removeAllViews();
        AdView adView = new AdView(context);
        adView.setAdUnitId(config.bannerId);
        // Uses the configured size when AppConfig provides one, and SMART_BANNER otherwise.
        if(config.adSize != null) {
            adView.setAdSize(config.adSize);
        }else{
            adView.setAdSize(AdSize.SMART_BANNER);
        }
        frameLayout.addView(adView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER));
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        // On a failed load, showPromoFallback clears this AdView and puts a promo banner in its
        // place.
        adView.setAdListener(new AdListener() {

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                showPromoFallback(context, frameLayout);
            }
        });
    }
    //promo
    public boolean showPromoActivity(Activity activity){
        // nextInt(3) yields 0, 1 or 2; the value 1 skips the promo, so it is attempted on about
        // two calls in three.
        Random rand = new Random();
        int number = rand.nextInt(3);
        if(number == 1) return false;
        boolean success = false;
        try {
            // With no promo apps this returns false, and showAnyAd goes on to showFallbackAd.
            if(config.apps == null || config.apps.size() <= 0) {return false;}

            // The promo opens only if the image AdsActivity shows next (it advances selectedIndex,
            // which starts at -1) exists on disk.
            File promoFile = new File(config.apps.get((config.selectedIndex + 1) % config.apps.size()).getImage());
            // For example, with 4 apps and selectedIndex 3, the check is on entry (3 + 1) % 4 = 0;
            // if that file is missing this returns false.
            if(promoFile.exists()) {
                Intent promoIntent = new Intent(activity, AdsActivity.class);
                activity.startActivity(promoIntent);
                success = true;
                startCooldown();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return success;
    }

    public void showFallbackAd(Activity activity) {
        try {
            Random random = new Random();
            // On 0 the "video" placement is used if it is ready and StartApp otherwise; on 1
            // StartApp is used directly, so StartApp runs unless the flip is 0 and the placement
            // is ready.
            int number = random.nextInt(2);
            if(number == 0) {
                if(UnityAds.isReady("video")) {
                    UnityAds.show(activity, "video");
                    startCooldown();
                } else {
                    StartAppAd.showAd(activity);
                    startCooldown();
                }
            } else {

                StartAppAd.showAd(activity);
                startCooldown();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Binds the loaded native ad into layoutID, or shows a small promo when there is none; a new
     * native load always starts at the end so that a later call can use a fresher ad.
     */
    public void showNativeAd(Context context, FrameLayout frameLayout, int layoutID){

        try {
            frameLayout.removeAllViews();
            if(nativeAd != null) {

                // The root of layoutID must be a NativeAdView with all of the ad_* ids below;
                // otherwise the cast or a null view throws, the catch swallows it and the
                // container stays empty.
                NativeAdView adView = (NativeAdView) LayoutInflater.from(context).inflate(layoutID, null);
                ImageView icon = adView.findViewById(R.id.ad_icon);
                TextView headline = adView.findViewById(R.id.ad_headline);
                TextView body = adView.findViewById(R.id.ad_body);
                RatingBar stars = adView.findViewById(R.id.ad_stars);
                TextView price = adView.findViewById(R.id.ad_price);
                TextView advertiser = adView.findViewById(R.id.ad_advertiser);
                TextView store = adView.findViewById(R.id.ad_store);
                Button callToAction = adView.findViewById(R.id.ad_call_to_action);
                MediaView mediaView = adView.findViewById(R.id.ad_media);

                // The shared typeface is applied to the text views only; the rating bar, icon and
                // media view keep their defaults.
                headline.setTypeface(config.typeface);
                body.setTypeface(config.typeface);
                price.setTypeface(config.typeface);
                callToAction.setTypeface(config.typeface);
                advertiser.setTypeface(config.typeface);
                store.setTypeface(config.typeface);

                // The view is attached before its asset views are registered and filled, all
                // within the same call.
                frameLayout.addView(adView);

                adView.setMediaView(mediaView);
                adView.setHeadlineView(headline);
                adView.setBodyView(body);
                adView.setCallToActionView(callToAction);
                adView.setIconView(icon);
                adView.setPriceView(price);
                adView.setStarRatingView(stars);
                adView.setAdvertiserView(advertiser);
                adView.setStoreView(store);

                mediaView.setMediaContent(nativeAd.getMediaContent());

                // Some assets are guaranteed to be in every NativeAd.
                headline.setText(nativeAd.getHeadline());
                body.setText(nativeAd.getBody());
                callToAction.setText(nativeAd.getCallToAction());

                // These assets aren't guaranteed to be in every NativeAd, so it's important to
                // check before trying to display them.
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
                    advertiser.setText(nativeAd.getAdvertiser());
                    advertiser.setVisibility(View.VISIBLE);
                }

                if (nativeAd.getStore() == null) {
                    store.setVisibility(View.GONE);
                } else {
                    store.setText(nativeAd.getStore());
                    store.setVisibility(View.VISIBLE);
                }

                // This method tells the Google Mobile Ads SDK that you have finished populating your
                // native ad view with this native ad.
                adView.setNativeAd(nativeAd);
            }else{
                View adView = LayoutInflater.from(context).inflate(R.layout.ads_native_my,null);
                ImageView myBanner = adView.findViewById(R.id.my_banner);
                // The width and height are derived with integer division; for example, a baseWidth
                // of 720 gives a width of 680 and a height of 680 * 500 / 720 = 472. Only the
                // height is applied, since the width is MATCH_PARENT.
                int width = config.baseWidth * 680 / 720;
                int height = width * 500 / 720;
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height, Gravity.CENTER);
                myBanner.setLayoutParams(params);
                // The main layout uses a taller promo, with a height of 500/720 of baseWidth (500
                // when the width is 720), and gives frameLayout LinearLayout params, which assume
                // its parent is a LinearLayout.
                if(layoutID == R.layout.ads_main){
                    height = config.baseWidth * 500 / 720;
                    params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height, Gravity.CENTER);
                    myBanner.setLayoutParams(params);
                    LinearLayout.LayoutParams lParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    frameLayout.setLayoutParams(lParam);

                }
                frameLayout.addView(adView);
                // loadSmallPromo advances nativeIndex, so each fallback shows the next small
                // promo.
                loadSmallPromo(myBanner, context);
            }

        }catch (Exception e){
            e.printStackTrace();
        }
        // Outside the try, so a new load is requested even when binding threw.
        loadNativeAd(context);
    }

    /**
     * Cancels any running timer before starting a new one, so only one timer is active and each
     * shown ad restarts the full 30 seconds.
     */
    public void startCooldown(){
        try {
            if(cooldownTimer != null) {
                cooldownTimer.cancel();
                cooldownTimer = null;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        cooldownDone = false;
        // Runs for 30000 ms with 1000 ms ticks; the ticks do nothing, and only onFinish clears the
        // cooldown.
        cooldownTimer = new CountDownTimer(30000, 1000) {

            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                cooldownDone = true;
            }

        }.start();
    }
}
