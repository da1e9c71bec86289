/*
 * Hides the loading dots of an artist sticker row once Glide has the sticker image ready.
 */
package com.jalvovex.florasaini.adapters

import android.graphics.drawable.Drawable
import android.view.View

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

class ArtistStickerListener(private val holder: ChatAdapter.ArtistStickerHolder) : RequestListener<Drawable> {

    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Drawable>?,
        isFirstResource: Boolean
    ): Boolean {
        // Returning false keeps Glide's usual failure handling; the loading dots are left as they
        // are.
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
        // Returning false means Glide still puts the drawable into the target view.
        return false
    }
}
