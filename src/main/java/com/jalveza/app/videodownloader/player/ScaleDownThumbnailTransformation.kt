/*
 * Glide transformation that shrinks a notification thumbnail to the width given by a dimension
 * resource while keeping its aspect ratio. Bitmaps already that narrow or narrower pass through
 * unchanged.
 */
package com.jalveza.app.videodownloader.player

import android.graphics.Bitmap
import androidx.core.graphics.BitmapCompat
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.jalveza.app.videodownloader.TubeApp
import com.jalveza.videoplayer.videodownloader.R
import java.nio.charset.Charset
import java.security.MessageDigest

class ScaleDownThumbnailTransformation(@JvmField val appContext: TubeApp) : BitmapTransformation() {

    /**
     * The requested outWidth and outHeight are ignored; only the dimension resource sets the size.
     */
    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int,
                           outHeight: Int): Bitmap {
        var targetWidth = appContext.resources.getDimension(
                R.dimen.player_notification_thumbnail_width)
        if (toTransform.width <= targetWidth) {
            return toTransform
        }
        if (targetWidth > toTransform.width) {
            targetWidth = toTransform.width.toFloat()
        }
        var targetHeight = toTransform.height.toFloat()
        // For example, a 1000x500 bitmap with a target width of 200 gives a scale factor of 5, so
        // the height becomes 100.
        val scaleFactor = toTransform.width / targetWidth
        targetHeight /= scaleFactor

        return BitmapCompat.createScaledBitmap(toTransform, targetWidth.toInt(), targetHeight.toInt(), null, false)
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // Feeds only fixed class-name bytes into the cache key, so every instance adds the same
        // value.
        messageDigest.update(ID_BYTES)
    }

    companion object {
        @JvmField
        val ID_BYTES: ByteArray = "ScaleDownThumbnailTransformation"
                .toByteArray(Charset.forName("UTF-8"))
    }
}
