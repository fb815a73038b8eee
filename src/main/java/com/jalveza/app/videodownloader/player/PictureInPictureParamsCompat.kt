/*
 * Holds picture-in-picture actions and an aspect ratio, and turns them into platform
 * PictureInPictureParams. Newer options are added only on the releases that provide them, and the
 * Builder starts at 16:9 with no actions.
 */
package com.jalveza.app.videodownloader.player

import android.app.PictureInPictureParams
import android.os.Build
import android.util.Rational
import androidx.core.app.RemoteActionCompat

class PictureInPictureParamsCompat(
    @JvmField val actions: List<RemoteActionCompat>,
    @JvmField val aspectRatio: Rational
) {

    fun toPictureInPictureParams(): PictureInPictureParams {
        val builder = PictureInPictureParams.Builder()
            .setActions(actions.map(RemoteActionCompat::toRemoteAction))
            .setAspectRatio(aspectRatio)
        // From Android 12 the window may enter picture-in-picture automatically and resize
        // seamlessly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            builder.setAutoEnterEnabled(true)
                .setSeamlessResizeEnabled(true)
        }
        // On Android 13 and later, the expanded window reuses the same aspect ratio.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            builder.setExpandedAspectRatio(aspectRatio)
        }
        return builder.build()
    }

    class Builder {
        @JvmField
        var actions: List<RemoteActionCompat>? = null

        private var aspectRatio = Rational(16, 9)

        fun setActions(actions: List<RemoteActionCompat>) = apply { this.actions = actions }

        fun setAspectRatio(aspectRatio: Rational) = apply { this.aspectRatio = aspectRatio }

        /**
         * Actions left unset become an empty list, so the built object never holds null actions.
         */
        fun build() = PictureInPictureParamsCompat(actions.orEmpty(), aspectRatio)
    }
}
