package com.ralrorix.android.widgets.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Bitmap helpers.
 */
public class BitmapUtils {

    /**
     * Decodes the image file, sampled down by a power of two while it stays at least the given
     * size.
     *
     * @return the bitmap, or null when the file cannot be decoded
     */
    public static Bitmap decodeFile(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Reads only the bounds into outWidth and outHeight; no pixels are allocated.
        BitmapFactory.decodeFile(path, options);

        int sampleSize = 1;
        // For example, 4000x3000 to at least 1000x700 gives sample size 4 and a 1000x750 bitmap; 8
        // would give 500x375.
        while (options.outWidth / (sampleSize * 2) >= width
                && options.outHeight / (sampleSize * 2) >= height) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }
}
