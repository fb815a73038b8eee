/*
 * Inflates the view_search_ad_portrait layout, a NativeAdView root, and checks its app icon, body,
 * call-to-action, headline, media, media container and ad label children in that order. Only the
 * root and the ConstraintLayout media container are kept; the ad_media child is checked but not
 * stored. A failed lookup throws NullPointerException naming that child's resource.
 */
package com.jalveza.app.videodownloader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.gms.ads.nativead.NativeAdView;
import com.jalveza.videoplayer.videodownloader.R;

public final class ViewSearchAdPortraitBinding implements ViewBinding {

    @NonNull
    public final NativeAdView rootView;

    @NonNull
    public final ConstraintLayout adMediaContainer;

    public ViewSearchAdPortraitBinding(@NonNull NativeAdView rootView, @NonNull ConstraintLayout adMediaContainer) {
        this.rootView = rootView;
        this.adMediaContainer = adMediaContainer;
    }

    @NonNull
    public static ViewSearchAdPortraitBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup parent) {
        // Inflated against parent for layout params but not attached; adding the view to a
        // hierarchy is left to the caller.
        View root = layoutInflater.inflate(R.layout.view_search_ad_portrait, parent, false);
        // Each required child is checked in order, and id holds the one being looked up, so the exception
        // names the first missing one.
        int id = R.id.ad_app_icon;
        if (ViewBindings.findChildViewById(root, R.id.ad_app_icon) != null) {
            id = R.id.ad_body;
            if (ViewBindings.findChildViewById(root, R.id.ad_body) != null) {
                id = R.id.ad_call_to_action;
                if (ViewBindings.findChildViewById(root, R.id.ad_call_to_action) != null) {
                    id = R.id.ad_headline;
                    if (ViewBindings.findChildViewById(root, R.id.ad_headline) != null) {
                        id = R.id.ad_media;
                        if (ViewBindings.findChildViewById(root, R.id.ad_media) != null) {
                            id = R.id.ad_media_container;
                            // The generic lookup casts to the target type at this assignment, so a
                            // view at this ID that isn't a ConstraintLayout fails here with
                            // ClassCastException.
                            ConstraintLayout adMediaContainer = ViewBindings.findChildViewById(root, R.id.ad_media_container);
                            if (adMediaContainer != null) {
                                id = R.id.label_ad;
                                View labelAd = ViewBindings.findChildViewById(root, R.id.label_ad);
                                if (labelAd != null) {
                                    // Its return value is dropped; the call only enforces that the
                                    // label contains ad_label, and on failure the exception names
                                    // ad_label rather than anything tracked by id here.
                                    TubeAdLabelBinding.bind(labelAd);
                                    return new ViewSearchAdPortraitBinding((NativeAdView) root, adMediaContainer);
                                }
                            }
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
    }

    @Override
    @NonNull
    public final NativeAdView getRoot() {
        return this.rootView;
    }
}
