/* Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt): a plain native ad: a headline, a body, a button label, an icon and 16:9 media. */
package com.google.android.gms.ads.nativead;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

public class NativeAd {
    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd ad);
    }

    public static final class Image {
        public Drawable getDrawable() {
            return new ColorDrawable(Color.rgb(255, 152, 0));
        }
    }

    public static final class MediaContent {
        public float getAspectRatio() {
            return 16f / 9f;
        }
    }

    public String getHeadline() {
        return "Sample ad";
    }

    public String getBody() {
        return "An ad from the ad service stand-in.";
    }

    public String getCallToAction() {
        return "Open";
    }

    public Image getIcon() {
        return new Image();
    }

    public MediaContent getMediaContent() {
        return new MediaContent();
    }

    public void destroy() {
    }
}
