/*
 * Glide target that stores a loaded thumbnail in the notification's shared bitmap and then runs
 * the caller's callback. On failure it falls back to the player's default thumbnail without
 * calling back.
 */
package com.jalveza.app.videodownloader.player

import android.graphics.Bitmap
import android.graphics.drawable.Drawable

import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

class ThumbnailTarget(
    private val notification: NowPlayingNotification,
    private val callback: (Bitmap) -> Unit
) : CustomTarget<Bitmap>() {
    override fun onLoadCleared(placeholder: Drawable?) = Unit

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        notification.notificationBitmap = resource
        callback(resource)
    }

    override fun onLoadFailed(errorDrawable: Drawable?) {
        notification.notificationBitmap = notification.player.defaultThumbnailBitmap
    }
}
