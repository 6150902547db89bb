/*
 * Shows download progress as a circular bar with a percentage label, an ad area below it, and a
 * cancel button. onCreate looks up the views and sizes them from the AppConfig base dimensions.
 * setupAd and setProgress use those views, so call them only after the dialog has been created,
 * for example after show(). The cancel button does not close the dialog; it only notifies the
 * DismissListener, which decides what happens next.
 */
package dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import data.AdManager;
import data.AppConfig;

import video.downloader.fbvideo.facebookvideo.videodownload.forfacebook.R;

import view.CircleProgressBar;

public class DownloadProgressDialog extends Dialog {

    Context context;
    LinearLayout mainLayout;
    TextView percentText;
    TextView compressingText;
    CircleProgressBar progressBar;
    FrameLayout adContainer;
    DismissListener listener;

    AppConfig config = AppConfig.getInstance();

    public DownloadProgressDialog(Context context, DismissListener listener) {
        super(context, R.style.DIalogtheme);
        this.context = context;
        this.listener = listener;
    }

    /**
     * Fills the ad area according to config.showAds, then resets both progress displays to zero.
     */
    public void setupAd() {
        if (config.showAds) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.topMargin = 10 * config.baseHeight / 1280;
            params.bottomMargin = 10 * config.baseHeight / 1280;
            adContainer.setLayoutParams(params);

            // The container keeps the wrap-content size set just above, so the banner layout
            // decides the height.
            AdManager.getInstance().showBanner(context, adContainer, R.layout.ads_dialog);
        }else {
            // no banner: show a promo image in the ad area instead
            int adWidth = config.baseWidth - 80 * config.baseWidth / 720;
            int adHeight = 500 * adWidth / 720;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(adWidth, adHeight);
            params.topMargin = 10 * config.baseHeight / 1280;
            params.bottomMargin = 10 * config.baseHeight / 1280;
            adContainer.setLayoutParams(params);

            ImageView imageView = new ImageView(context);
            adContainer.addView(imageView);
            AdManager.getInstance().loadSmallPromo(imageView, context);
        }
        // Starting from zero lets a reused dialog begin cleanly instead of showing the previous
        // value.
        percentText.setText("" + 0);
        progressBar.setProgress(0);
    }

    /**
     * The value is written unchanged to both the label and the bar; no range check happens here.
     */
    public void setProgress(int progress) {
        percentText.setText("" + progress);
        progressBar.setProgress(progress);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView; requesting them
        // afterwards throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.progress);
        // The back button does nothing, so the only way out is the cancel button's listener or a
        // direct dismiss() from the caller.
        setCancelable(false);

        mainLayout = findViewById(R.id.main_linear);
        progressBar = findViewById(R.id.circleProgressBar1);
        percentText = findViewById(R.id.percentage_text);
        compressingText = findViewById(R.id.compressing_text);
        adContainer = findViewById(R.id.adbar);

        TextView loadingText = findViewById(R.id.image_text);
        Button cancelButton = findViewById(R.id.cancel);

        // Sizes are in raw pixels scaled by width. A design size of 35 stays 35 at baseWidth 720
        // and becomes 35*1080/720 = 52 at 1080.
        percentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 35 * config.baseWidth / 720);
        compressingText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 35 * config.baseWidth / 720);
        loadingText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 25 * config.baseWidth / 720);
        cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30 * config.baseWidth / 720);

        percentText.setTypeface(config.typeface);
        compressingText.setTypeface(config.typeface);
        loadingText.setTypeface(config.typeface);
        cancelButton.setTypeface(config.typeface);

        // The panel width leaves 80 design pixels, which the 40-pixel margins split evenly between
        // the two sides.
        int width = config.baseWidth - 80 * config.baseWidth / 720;
        FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        params1.leftMargin = 40 * config.baseWidth / 720;
        params1.rightMargin = 40 * config.baseWidth / 720;
        mainLayout.setLayoutParams(params1);

        int progressBarSize = 292 * config.baseWidth / 720;
        FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(progressBarSize, progressBarSize, Gravity.CENTER);
        params2.topMargin = 10 * config.baseHeight / 1280;
        params2.bottomMargin = 12 * config.baseHeight / 1280;
        progressBar.setLayoutParams(params2);
        progressBar.setStrokeWidth(25 * config.baseWidth / 720);
        // This placeholder value of 50 is visible until setupAd or setProgress replaces it.
        progressBar.setProgress(50f);

        LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params3.topMargin = 10 * config.baseHeight / 1280;
        params3.bottomMargin = 10 * config.baseHeight / 1280;
        // setupAd later replaces these params with its own, depending on showAds.
        adContainer.setLayoutParams(params3);

        int paddingHeight = 80 * config.baseHeight / 1280;
        LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, paddingHeight);
        params4.topMargin = 20 * config.baseHeight / 1280;
        params4.bottomMargin = 20 * config.baseHeight / 1280;
        params4.leftMargin = 20 * config.baseWidth / 720;
        params4.rightMargin = 20 * config.baseWidth / 720;
        cancelButton.setLayoutParams(params4);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With a null listener the click does nothing, and the dialog is never dismissed
                // from here.
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        });

    }

    /**
     * Callback for the cancel button. The implementer is responsible for dismissing the dialog and
     * stopping the download.
     */
    public interface DismissListener {
        void onDismiss();
    }

}
