/*
 * Frame layout that inflates item_loading_native into itself as soon as it is constructed.
 */
package com.jalveza.app.videodownloader.ad.ui;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.jalveza.videoplayer.videodownloader.R;

public final class LoadingNativeAdView extends FrameLayout {

    /**
     * Only a Context constructor exists, so XML inflation, which needs an AttributeSet
     * constructor, can't create this view.
     */
    public LoadingNativeAdView(@NonNull Context context) {
        super(context, null, 0);
        View.inflate(getContext(), R.layout.item_loading_native, this);
    }

}
