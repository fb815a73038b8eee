package com.jalveza.app.videodownloader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.jalveza.videoplayer.videodownloader.R;

public final class ViewSearchAdPortraitBinding implements ViewBinding {

    @NonNull
    public final NativeAdView rootView;

    @NonNull
    public final ConstraintLayout adMediaContainer;

    public ViewSearchAdPortraitBinding(@NonNull NativeAdView nativeAdView, @NonNull ConstraintLayout constraintLayout) {
        this.rootView = nativeAdView;
        this.adMediaContainer = constraintLayout;
    }

    @NonNull
    public static ViewSearchAdPortraitBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup) {
        // Inflated against the parent for layout params without attaching it; the caller must add
        // the returned root.
        View inflate = layoutInflater.inflate(R.layout.view_search_ad_portrait, viewGroup, false);
        // Each required child is checked in order, and i tracks the current ID, so the exception
        // names the first missing one.
        int i = R.id.ad_app_icon;
        if (((ImageView) ViewBindings.findChildViewById(inflate, R.id.ad_app_icon)) != null) {
            i = R.id.ad_body;
            if (((TextView) ViewBindings.findChildViewById(inflate, R.id.ad_body)) != null) {
                i = R.id.ad_call_to_action;
                if (((Button) ViewBindings.findChildViewById(inflate, R.id.ad_call_to_action)) != null) {
                    i = R.id.ad_headline;
                    if (((TextView) ViewBindings.findChildViewById(inflate, R.id.ad_headline)) != null) {
                        i = R.id.ad_media;
                        if (((MediaView) ViewBindings.findChildViewById(inflate, R.id.ad_media)) != null) {
                            i = R.id.ad_media_container;
                            // This binding keeps the media container; the MediaView itself is only
                            // checked for presence.
                            ConstraintLayout constraintLayout = (ConstraintLayout) ViewBindings.findChildViewById(inflate, R.id.ad_media_container);
                            if (constraintLayout != null) {
                                i = R.id.label_ad;
                                View findChildViewById = ViewBindings.findChildViewById(inflate, R.id.label_ad);
                                if (findChildViewById != null) {
                                    // The returned binding is discarded; the call only checks the
                                    // label's ad_label child and throws from bind if it is
                                    // missing.
                                    TubeAdLabelBinding.bind(findChildViewById);
                                    // The root must be a NativeAdView, or the cast throws
                                    // ClassCastException.
                                    return new ViewSearchAdPortraitBinding((NativeAdView) inflate, constraintLayout);
                                }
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
