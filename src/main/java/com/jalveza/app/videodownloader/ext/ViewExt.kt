/*
 * View helpers: one checks whether a bottom sheet is expanded, the other loads images with Glide
 * using a cross-fade.
 */
package com.jalveza.app.videodownloader.ext

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory
import com.bumptech.glide.signature.ObjectKey
import com.google.android.material.bottomsheet.BottomSheetBehavior

val BottomSheetBehavior<*>.isOpen: Boolean
    get() = this.state == BottomSheetBehavior.STATE_EXPANDED

fun ImageView.load(url: String?, placeholder: Int = 0) {
    val transitionOptions =
        DrawableTransitionOptions.with(DrawableCrossFadeFactory.Builder().build())
    Glide.with(this).load(url)
        .placeholder(placeholder)
        .transition(transitionOptions)
        .signature(ObjectKey("refresh_$url"))
        .into(this)
}
