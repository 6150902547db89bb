package video.downloader.fbvideo.facebookvideo.videodownload.forfacebook;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import data.AdManager;
import data.AppConfig;

/**
 * Full-screen screen that shows one promo image from AdManager; the close button is the only way
 * out other than back.
 */
public class AdsActivity extends AppCompatActivity implements View.OnClickListener {

    ImageView adImage; // ImageView to display promotional ad
    ImageView closeButton; // Button to close the activity
    AppConfig config = AppConfig.getInstance(); // AppConfig instance for configuration settings

    @Override
    public void onBackPressed() {
        super.onBackPressed(); // Handle back press action
    }

    @Override
    public void onClick(View v) {
        if (v == closeButton) { // If the close button is clicked
            finish(); // Finish the activity
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set fullscreen mode
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.ads_activity); // Set the layout for the activity

        // The screen stays on while the promo is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); // Keep the screen on

        AdManager.getInstance().advanceFullPromo();
        adImage = findViewById(R.id.img); // Reference to the ad image view
        closeButton = findViewById(R.id.close); // Reference to the close button
        FrameLayout.LayoutParams closeParams = (FrameLayout.LayoutParams) closeButton.getLayoutParams();
        // The close button is square and scales with the base width. For example, with baseWidth
        // 1080 the size is 1080 * 60 / 720 = 90 px. Multiplying before dividing keeps integer
        // precision.
        closeParams.height = closeParams.width = config.baseWidth * 60 / 720; // Set button size based on base width

        // Load the full promo ad into the ad image view
        AdManager.getInstance().loadFullPromo(adImage, this);

        // Only the close button is wired to onClick, so clicks on the ad image never reach the v
        // == closeButton check.
        closeButton.setOnClickListener(this); // Set click listener for the close button
    }
}
