/*
 * Wraps a non-cancelable, transparent dialog that shows a spinner above a banner area, sized from
 * the AppConfig base dimensions. Build it with an activity, call show() to display it and load a
 * fresh banner into the container, and call dismiss() to hide it. Both show() and dismiss() log
 * any failure instead of throwing it.
 */
package data;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import video.downloader.fbvideo.facebookvideo.videodownload.forfacebook.R;

public class LoaderDialog {

    Dialog dialog;
    Activity activity;
    AppConfig config = AppConfig.getInstance();
    FrameLayout adContainer;

    public LoaderDialog(Activity activity) {
        this.activity = activity;
        dialog = new Dialog(activity, R.style.Theme_Transparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.loader);
        // The back button cannot close this dialog, so the caller must always call dismiss().
        dialog.setCancelable(false);

        LinearLayout frameLayout = dialog.findViewById(R.id.frame);
        ProgressBar progressBar = dialog.findViewById(R.id.progressBar1);
        adContainer = dialog.findViewById(R.id.adbar);

        // Multiplying before dividing keeps integer precision. With baseWidth 720 the width is
        // 700; with 1080 it is 700*1080/720 = 1050.
        int width = 700 * config.baseWidth / 720;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        frameLayout.setLayoutParams(params);

        int size = 100 * config.baseWidth / 720;
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(size, size);
        params1.topMargin = 30 * config.baseHeight / 1280;
        params1.bottomMargin = 30 * config.baseHeight / 1280;
        params1.gravity = Gravity.CENTER_HORIZONTAL;
        progressBar.setLayoutParams(params1);

        LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params4.topMargin = 10 * config.baseHeight / 1280;
        params4.bottomMargin = 10 * config.baseHeight / 1280;
        adContainer.setLayoutParams(params4);
    }

    /**
     * Dismisses only when the dialog is currently showing, so calling this repeatedly is harmless.
     */
    public void dismiss() {
        try {
            if (dialog != null && dialog.isShowing()) {
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void show() {
        try {
            if (dialog != null && !dialog.isShowing()) {
                dialog.show();
                // Runs only when the dialog was not already showing. It clears the previous banner
                // first, so repeated show/dismiss cycles do not stack banners.
                adContainer.removeAllViews();
                AdManager.getInstance().showBanner(activity, adContainer, R.layout.ads_dialog);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

}
