package com.jalveza.app.videodownloader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.jalveza.videoplayer.videodownloader.R;

public final class ViewSearchAdBinding implements ViewBinding {

    @NonNull
    public final MediaView adMedia;

    @NonNull
    public final NativeAdView rootView;

    public ViewSearchAdBinding(@NonNull NativeAdView nativeAdView, @NonNull MediaView mediaView) {
        this.rootView = nativeAdView;
        this.adMedia = mediaView;
    }

    @NonNull
    public static ViewSearchAdBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup) {
        // Inflated against the parent for layout params but not attached, because attachToRoot is
        // false; the caller adds it.
        View inflate = layoutInflater.inflate(R.layout.view_search_ad, viewGroup, false);
        // Icon, body, call-to-action and headline are required but only checked for presence; only
        // the media view is kept.
        int i = R.id.ad_app_icon;
        if (((ImageView) ViewBindings.findChildViewById(inflate, R.id.ad_app_icon)) != null) {
            i = R.id.ad_body;
            if (((TextView) ViewBindings.findChildViewById(inflate, R.id.ad_body)) != null) {
                i = R.id.ad_call_to_action;
                if (((Button) ViewBindings.findChildViewById(inflate, R.id.ad_call_to_action)) != null) {
                    i = R.id.ad_headline;
                    if (((TextView) ViewBindings.findChildViewById(inflate, R.id.ad_headline)) != null) {
                        i = R.id.ad_media;
                        MediaView mediaView = (MediaView) ViewBindings.findChildViewById(inflate, R.id.ad_media);
                        if (mediaView != null) {
                            i = R.id.label_ad;
                            // label_ad is a nested layout, so bind checks its own ad_label child
                            // and throws its own exception if that child is missing.
                            View findChildViewById = ViewBindings.findChildViewById(inflate, R.id.label_ad);
                            if (findChildViewById != null) {
                                TubeAdLabelBinding.bind(findChildViewById);
                                // top_container is checked last, and i is set only after this
                                // lookup fails, so the error still names it.
                                if (((LinearLayout) ViewBindings.findChildViewById(inflate, R.id.top_container)) != null) {
                                    // The root is cast to NativeAdView, so the layout's root must
                                    // be one, or a ClassCastException follows.
                                    return new ViewSearchAdBinding((NativeAdView) inflate, mediaView);
                                }
                                i = R.id.top_container;
                            }
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(i)));
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public final NativeAdView getRoot() {
        return this.rootView;
    }
}
