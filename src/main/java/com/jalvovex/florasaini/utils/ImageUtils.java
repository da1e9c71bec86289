package com.jalvovex.florasaini.utils;

import android.widget.ImageView;

/**
 * Loads an image URL into a view, as {@link ImageLoader#loadImage} does.
 */
public class ImageUtils {

    public static void loadImage(ImageView view, String url) {
        ImageLoader.loadImage(view, url);
    }
}
