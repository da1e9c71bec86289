/*
 * Extension that loads a photo string into this ImageView through Glide.
 */
package com.jalvovex.florasaini.activity

import android.widget.ImageView
import com.bumptech.glide.Glide

fun ImageView.load(photo: String) {
    Glide.with(context)
        .load(photo)
        .into(this);
}
