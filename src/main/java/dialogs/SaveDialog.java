/*
 * Presents a fetched video before saving. It shows a thumbnail sized to the video's aspect ratio,
 * the poster's name, and buttons to play, save the video, save an image, or cancel. The caller
 * shows the dialog, sets a SaveActions listener, and then calls bindVideo, which stores the chosen
 * URL in a field that onClick later passes to the listener. All views are looked up in onCreate,
 * so bindVideo must run after creation. Play keeps the dialog open; the save and cancel buttons
 * close it.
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
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import data.AppConfig;

import model.VideoInfo;

import video.downloader.fbvideo.facebookvideo.videodownload.forfacebook.R;

public class SaveDialog extends Dialog implements View.OnClickListener {

    Context context;
    SaveActions listener;
    AppConfig config = AppConfig.getInstance();

    TextView mTitle;
    EditText editText;
    Button play;
    Button saveVideo;
    Button saveImage;
    Button cancel;
    LinearLayout infoLayout;
    TextView infoText;
    TextView infoDesc;
    FrameLayout previewLayout;
    ImageView previewImage;
    ImageView previewPlay;
    LinearLayout buttonLayout;

    /**
     * These fields are shared between bindVideo and onClick. Their empty defaults are what the
     * listener receives if a button is pressed before any binding.
     */
    String videoUrl = "";
    String imageUrl = "";

    public SaveDialog(Context context) {
        super(context, R.style.DIalogtheme);
        this.context = context;
    }

    public void bindVideo(VideoInfo video) {
        // Switches the dialog into video mode: the video actions and the play overlay are shown,
        // and image saving is hidden.
        saveVideo.setVisibility(View.VISIBLE);
        play.setVisibility(View.VISIBLE);
        previewPlay.setVisibility(View.VISIBLE);
        saveImage.setVisibility(View.GONE);

        // Prefers the primary URL and falls back to the alternate one only when the primary is an
        // empty string.
        if (!video.getVideoUrl().equals("")) {
            videoUrl = video.getVideoUrl();
        }else {
            videoUrl = video.getAlternateUrl();
        }

        // Width and height arrive as strings. A non-numeric value throws NumberFormatException,
        // and a width of 0 makes the division below throw ArithmeticException.
        int videow = Integer.parseInt(video.getWidth());
        int videoh = Integer.parseInt(video.getHeight());

        // For example, at 720x1280 with a 720x1280 video: width = 600, height = 600*1280/720 =
        // 1066, and maxHeight = 1280 - 500 = 780. Since 1066 > 780, height becomes 780 and width
        // becomes 780*720/1280 = 438, preserving the aspect ratio.
        int width = 600 * config.baseWidth / 720;
        int height = width * videoh / videow;

        int size = 500 * config.baseHeight / 1280;
        int maxHeight = config.baseHeight - size;
        if (height > maxHeight) {
            height = maxHeight;
            width = height * videow / videoh;
        }

        // These params replace the square placeholder that onCreate gave the preview.
        FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(width, height, Gravity.CENTER);
        params1.rightMargin = 2 * config.baseWidth / 720;
        params1.leftMargin = 2 * config.baseWidth / 720;
        params1.topMargin = 2 * config.baseWidth / 720;
        params1.bottomMargin = 2 * config.baseWidth / 720;
        previewImage.setLayoutParams(params1);

        // centerCrop fills the computed box and trims any overflow whenever the thumbnail's ratio
        // differs from the video size.
        Glide.with(context).load(video.getThumbnailUrl()).centerCrop().into(previewImage);

        String userName = "Posted By: " + video.getUserName();
        mTitle.setText(userName);
    }

    public void setListener(SaveActions listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        // The listener must be set before any button except cancel is clicked, because it is
        // called without a null check.
        if (view == play) {
            listener.play(videoUrl);
        }else if (view == saveVideo) {
            listener.saveVideo(videoUrl);
            dismiss();
        }else if (view == cancel) {
            dismiss();
        }else if (view == saveImage) {
            // The trimmed name gets ".jpg" appended. A blank name shows a toast and returns before
            // dismiss, so the user can type a name and try again.
            if (editText.getText().toString().trim().length() > 0) {
                listener.saveImage(imageUrl, editText.getText().toString().trim() + ".jpg");
            }else {
                Toast.makeText(context, "Enter Image name", Toast.LENGTH_SHORT).show();
                return;
            }
            dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.save_new);
        // Only outside touches are blocked; the dialog is still cancelable, so the back button
        // closes it.
        setCanceledOnTouchOutside(false);

        mTitle = findViewById(R.id.title);
        editText = findViewById(R.id.saveas);
        play = findViewById(R.id.play);
        saveVideo = findViewById(R.id.save_video);
        saveImage = findViewById(R.id.save_image);
        cancel = findViewById(R.id.cancel);
        infoLayout = findViewById(R.id.info_linear);
        infoText = findViewById(R.id.info_text);
        infoDesc = findViewById(R.id.info_desc);
        previewLayout = findViewById(R.id.preview_linear);
        previewImage = findViewById(R.id.preview);
        previewPlay = findViewById(R.id.preview_icon);
        buttonLayout = findViewById(R.id.btn_linear);

        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, 35 * config.baseWidth / 720);
        infoText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30 * config.baseWidth / 720);
        infoDesc.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30 * config.baseWidth / 720);
        play.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30 * config.baseWidth / 720);
        saveVideo.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30 * config.baseWidth / 720);
        saveImage.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30 * config.baseWidth / 720);
        cancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30 * config.baseWidth / 720);

        mTitle.setTypeface(config.typeface);
        infoText.setTypeface(config.typeface);
        infoDesc.setTypeface(config.typeface);
        play.setTypeface(config.typeface);
        saveVideo.setTypeface(config.typeface);
        saveImage.setTypeface(config.typeface);
        cancel.setTypeface(config.typeface);

        LinearLayout frameLayout = findViewById(R.id.main_linear);
        int dwidth = 680 * config.baseWidth / 720;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(dwidth, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        params.leftMargin = 10 * config.baseWidth / 720;
        params.rightMargin = 10 * config.baseWidth / 720;
        frameLayout.setLayoutParams(params);

        int p = 20 * config.baseWidth / 720;
        mTitle.setPadding(p, p, p, p);

        int width = 620 * config.baseWidth / 720;
        int height = LinearLayout.LayoutParams.WRAP_CONTENT;
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params1.topMargin = 20 * config.baseHeight / 1280;
        params1.bottomMargin = 20 * config.baseHeight / 1280;
        params1.leftMargin = 10 * config.baseWidth / 720;
        params1.rightMargin = 10 * config.baseWidth / 720;
        previewLayout.setLayoutParams(params1);

        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(width, height);
            params2.bottomMargin = 20 * config.baseHeight / 1280;
            infoLayout.setLayoutParams(params2);

        // buttonLayout and cancel share this one params object, so any later change to it affects
        // both views.
        LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(width, 90 * config.baseHeight / 1280);
        params3.bottomMargin = 20 * config.baseHeight / 1280;
        buttonLayout.setLayoutParams(params3);
        cancel.setLayoutParams(params3);

        // This square 600-pixel placeholder stays until bindVideo resizes the preview to the
        // video's proportions.
        int imageSize = 600 * config.baseWidth / 720;
        FrameLayout.LayoutParams params4 = new FrameLayout.LayoutParams(imageSize, imageSize, Gravity.CENTER);
        params4.rightMargin = 1 * config.baseWidth / 720;
        params4.leftMargin = 1 * config.baseWidth / 720;
        params4.topMargin = 1 * config.baseWidth / 720;
        params4.bottomMargin = 1 * config.baseWidth / 720;
        previewImage.setLayoutParams(params4);

        // The play icon is 140 design pixels square and centred over the preview in the same
        // FrameLayout.
        int size = 140 * config.baseWidth / 720;
        params4 = new FrameLayout.LayoutParams(size, size, Gravity.CENTER);
        previewPlay.setLayoutParams(params4);

        // A weight of 1 lets the save button take the leftover width in its row. The left margin
        // keeps it from touching the view before it.
        LinearLayout.LayoutParams params5 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
        params5.leftMargin = 10 * config.baseWidth / 720;
        saveVideo.setLayoutParams(params5);

        play.setOnClickListener(this);
        saveVideo.setOnClickListener(this);
        saveImage.setOnClickListener(this);
        cancel.setOnClickListener(this);
    }

    /**
     * The caller implements the actual play and save work. Each method receives the URL stored by
     * bindVideo.
     */
    public interface SaveActions {
        void play(String url);
        void saveImage(String url, String fileName);
        void saveVideo(String url);
    }

}
