package pl.ralderix.fotosmobilelab.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

/**
 * Loads image files into ImageViews, scaled down to about the size they are shown at.
 */
public class ImageInflater {

    public enum Quality {
        HIGH(Bitmap.Config.ARGB_8888);

        private final Bitmap.Config config;

        Quality(Bitmap.Config config) {
            this.config = config;
        }
    }

    private final Context context;

    public ImageInflater(Context context) {
        this.context = context;
    }

    /**
     * Decodes the file with the largest power-of-two sample size that keeps it at least width x
     * height, e.g. a 4000 x 3000 photo for a 349 px cell is read at 1/8, 500 x 375.
     */
    public void loadImage(String path, ImageView imageView, int width, int height, Quality quality) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        while (options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        options.inPreferredConfig = quality.config;
        imageView.setImageBitmap(BitmapFactory.decodeFile(path, options));
    }
}
