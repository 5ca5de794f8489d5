/*
 * Feeds a ViewPager one page per cart photo. Each page is a fresh ImageView, decoded at screen
 * size when the pager asks for it and removed from the container when the pager lets it go.
 */
package pl.ralderix.fotosmobilelab.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

import pl.ralderix.fotosmobilelab.model.Photo;
import pl.ralderix.fotosmobilelab.utils.ImageInflater;

/**
 * One full-screen page per cart photo.
 */
public class FullScreenImageAdapter extends PagerAdapter {

    private final Activity activity;
    private final List<Photo> photos;

    public FullScreenImageAdapter(Activity activity, List<Photo> photos) {
        this.activity = activity;
        this.photos = photos;
    }

    @Override
    public int getCount() {
        return photos.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the ImageView itself as the page key, so identity is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView image = new ImageView(activity);
        image.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Screen pixels set the decode target. For example, a 4000 x 3000 photo on a 1080 x 1920
        // screen is read at full size, because halving it gives a height of 1500, which is below
        // 1920.
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        new ImageInflater(activity).loadImage(photos.get(position).getFilePath(), image,
                metrics.widthPixels, metrics.heightPixels, ImageInflater.Quality.HIGH);
        container.addView(image);
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
