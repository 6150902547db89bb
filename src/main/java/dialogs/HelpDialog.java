/*
 * Shows a swipeable set of help images in a ViewPager with a "current/total" page label. The image
 * ids passed to the constructor go to HelpPagerAdapter, and they also give the total shown in the
 * label. A page listener keeps the label in step with swipes, and resetPage jumps back to the
 * first page. resetPage uses views found in onCreate, so it only works after the dialog has been
 * created.
 */
package dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import adapter.HelpPagerAdapter;

import data.AppConfig;

import video.downloader.fbvideo.facebookvideo.videodownload.forfacebook.R;

public class HelpDialog extends Dialog {

    Activity activity;
    AppConfig config = AppConfig.getInstance();

    ViewPager viewPager;
    TextView pageText;
    TextView helpText;
    int[] imageIds;

    public HelpDialog(Context context, Activity activity, int[] imageIds) {
        super(context, R.style.DIalogtheme);
        this.activity = activity;
        this.imageIds = imageIds;
    }

    public void resetPage() {
        // Sets the label directly because onPageSelected may not fire when the pager is already on
        // page 0. With an empty array the label reads "1/0".
        pageText.setText("1" + "/" + imageIds.length);
        viewPager.setCurrentItem(0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.help);

        LinearLayout frameLayout = findViewById(R.id.main_frame);
        viewPager = findViewById(R.id.viewpager);
        pageText = findViewById(R.id.page);
        helpText = findViewById(R.id.help);

        int width = 680 * config.baseWidth / 720;
        // Keeps the images at a 680:1044 aspect ratio. At baseWidth 720 this gives 680x1044; at
        // 1080 it gives 1020x1566.
        int height = width * 1044 / 680;
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(width, height, 1);
        viewPager.setLayoutParams(params1);

        // A design padding of 5 pixels is scaled by width and applied on all four sides of both
        // labels.
        int p = 5 * config.baseWidth / 720;
        pageText.setPadding(p, p, p, p);
        helpText.setPadding(p, p, p, p);

        int fontsize = 50 * config.baseWidth / 720;
        pageText.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontsize);
        helpText.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontsize);

        pageText.setTypeface(config.typeface);
        helpText.setTypeface(config.typeface);

        viewPager.setAdapter(new HelpPagerAdapter(activity, imageIds));
        pageText.setText("1" + "/" + imageIds.length);

        viewPager.setCurrentItem(0);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            // Positions are zero-based, so the third page shows "3/N".
            @Override
            public void onPageSelected(int position) {
                pageText.setText((position + 1) + "/" + imageIds.length);
            }
        });
    }

}
