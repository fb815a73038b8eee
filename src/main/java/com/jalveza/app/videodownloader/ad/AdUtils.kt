/*
 * Sizes the media area of a native ad and picks which of two inflated ad layouts to return.
 * getAdViewOrientation reads the ad's media aspect ratio. It chooses the landscape binding for
 * ratios of at least 1 or for no media, and the portrait binding for narrower media. It then sets
 * the media view's height from getHeightFromWidthAndRatio. The object also holds the shared
 * preloadUserSessionAdEnable switch, which UserSessionCap clears on reset and sets when its
 * countdown ends with the SDK ready.
 */
package com.jalveza.app.videodownloader.ad

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.jalveza.app.videodownloader.databinding.ViewSearchAdBinding
import com.jalveza.app.videodownloader.databinding.ViewSearchAdPortraitBinding

object AdUtils {
    @JvmStatic
    var preloadUserSessionAdEnable = false

    @JvmStatic
    fun getAdViewOrientation(
        ad: NativeAd?,
        landscapeBinding: ViewSearchAdBinding,
        portraitBinding: ViewSearchAdPortraitBinding
    ): NativeAdView {
        val mediaContent = ad?.mediaContent
        // Ratio is 0 when there is no ad or no media content, and a ratio of 0 later hides the
        // media view.
        val ratio = if (ad != null && mediaContent != null) mediaContent.aspectRatio else 0f
        // media without a known ratio is treated as landscape 1.91:1
        val aspectRatio = if (ratio == 0f && ad?.mediaContent != null) 1.91f
        else ratio

        val realAdView: NativeAdView
        // A ratio of 0 also takes the landscape layout, so an ad without media always comes back
        // as the landscape view.
        if (aspectRatio == 0f || aspectRatio >= 1f) {
            landscapeBinding.adMedia.also {
                // no media: hide the media view
                if (aspectRatio == 0f) it.isVisible = false
                else {
                    it.isVisible = true
                    // Full screen width less 16dp on each side. For example, with a 1080px screen
                    // and 16dp as 40px, maxWidth is 1000, and a 1.91 ratio gives a height of 523.
                    val maxWidth = ScreenUtils.getScreenWidth()
                        .minus(SizeUtils.dp2px(16f))
                        .minus(SizeUtils.dp2px(16f))
                    val height = getHeightFromWidthAndRatio(aspectRatio, maxWidth)

                    // update layout
                    it.updateLayoutParams<ConstraintLayout.LayoutParams> {
                        this.height = height
                        // Setting the max height as well keeps the view at the computed height if
                        // its height is resolved by constraints.
                        this.matchConstraintMaxHeight = height
                    }
                }
            }

            realAdView = landscapeBinding.root
        } else {
            portraitBinding.adMediaContainer.also {
                // no media: hide the media view
                if (aspectRatio == 0f) it.isVisible = false
                else {
                    it.isVisible = true
                    // Half the screen width less 16dp. With 1080px and 40px that is 500, so a 0.5
                    // ratio would give 1000, which the 80% rule caps to 400.
                    val maxWidth = ScreenUtils.getScreenWidth()
                        .div(2) // 1 cột
                        .minus(SizeUtils.dp2px(16f)) // -padding
                    val height = getHeightFromWidthAndRatio(aspectRatio, maxWidth)

                    // update layout
                    it.updateLayoutParams<ConstraintLayout.LayoutParams> {
                        this.height = height
                        this.matchConstraintMaxHeight = height
                    }
                }
            }

            realAdView = portraitBinding.root
        }

        return realAdView
    }

    // landscape media is capped at 16:9, portrait media at 80% of the width
    @JvmStatic
    fun getHeightFromWidthAndRatio(aspectRatio: Float, maxWidth: Int): Int =
        if (aspectRatio > 0) {
            // Width divided by ratio, truncated. At ratio 1.0 a width of 1000 gives 1000, which
            // the 16:9 limit then caps to 1000*9/16 = 562.
            var height = maxWidth.div(aspectRatio).toInt()
            if (aspectRatio == 0f || aspectRatio >= 1f) {
                val maxHeight = maxWidth.times(9).div(16)
                if (height > maxHeight) {
                    height = maxHeight
                }
            } else {
                val maxHeight = maxWidth.times(0.8f).toInt()
                if (height > maxHeight) {
                    height = maxHeight
                }
            }
            height
        } else {
            // Zero or negative ratios give a height of 0.
            0
        }
}
