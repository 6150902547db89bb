/*
 * Shows one ImageView page per drawable id. instantiateItem builds the view for a position, adds
 * it to the container and returns the view itself as the page key. Because of that,
 * isViewFromObject is an identity check and destroyItem removes that same view.
 */
package adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

/**
 * One image page per drawable id.
 */
public class HelpPagerAdapter extends PagerAdapter {

    Activity activity;
    int[] imageIds;

    public HelpPagerAdapter(Activity activity, int[] imageIds) {
        this.activity = activity;
        this.imageIds = imageIds;
    }

    @Override
    public int getCount() {
        return imageIds.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(activity);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The position indexes imageIds directly, and the pager keeps it below getCount.
        imageView.setImageResource(imageIds[position]);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
