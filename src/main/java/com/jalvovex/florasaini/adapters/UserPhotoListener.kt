/*
 * Hides the loading dots of a user photo row once Glide has the photo ready.
 */
package com.jalvovex.florasaini.adapters

import android.graphics.drawable.Drawable
import android.view.View

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

class UserPhotoListener(private val holder: ChatAdapter.UserPhotoHolder) : RequestListener<Drawable> {

    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Drawable>?,
        isFirstResource: Boolean
    ): Boolean {
        // Returning false leaves Glide's usual failure handling in place, and the dots are left
        // untouched.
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
        // Returning false lets Glide still place the drawable in the target view.
        return false
    }
}
