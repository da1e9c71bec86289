package com.jalvovex.florasaini.utils;

import android.widget.ImageView;

/**
 * Loads a drawable resource into a view, as {@link ImageLoader#loadResourceImage} does.
 */
public class ImageHelper {

    public static void setImage(ImageView view, int drawableRes) {
        ImageLoader.loadResourceImage(view, drawableRes);
    }
}
