/*
 * Hides the loading dots of an artist photo row once Glide has its image ready.
 */
package com.jalvovex.florasaini.adapters

import android.graphics.drawable.Drawable
import android.view.View

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

class ArtistPhotoListener(private val holder: ChatAdapter.ArtistPhotoHolder) : RequestListener<Drawable> {

    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Drawable>?,
        isFirstResource: Boolean
    ): Boolean {
        // Returning false leaves the failure to Glide's usual handling, and the dots are not
        // touched.
        return false
    }

    override fun onResourceReady(
        resource: Drawable?,
        model: Any?,
        target: Target<Drawable>?,
        dataSource: DataSource?,
        isFirstResource: Boolean
    ): Boolean {
        holder.loadingDots.visibility = View.GONE
        // Returning false lets Glide still set the drawable on the target itself.
        return false
    }
}
