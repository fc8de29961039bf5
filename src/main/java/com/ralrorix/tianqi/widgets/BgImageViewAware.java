package com.ralrorix.tianqi.widgets;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

/**
 * Image-loader target that puts the loaded image into the view's background instead of its
 * image, so the picture fills the whole view.
 */
public class BgImageViewAware extends ImageViewAware {

    public BgImageViewAware(ImageView imageView) {
        super(imageView);
    }

    @Override
    protected void setImageDrawableInto(Drawable drawable, View view) {
        // Set as the background, so the image is stretched to the view's full size and the view's
        // scale type has no effect.
        view.setBackground(drawable);
    }

    @Override
    protected void setImageBitmapInto(Bitmap bitmap, View view) {
        // The bitmap is wrapped with the view's resources so it is sized for the screen density.
        view.setBackground(new BitmapDrawable(view.getResources(), bitmap));
    }
}
