/*
 * Inflates the view_search_ad native ad layout and checks that its required children exist: app
 * icon, body, call-to-action, headline, media, ad label and top container. Only the NativeAdView
 * root and the MediaView are kept; the other children are merely checked for presence. id tracks
 * the child under lookup, so the thrown NullPointerException names the first one missing.
 */
package com.jalveza.app.videodownloader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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

    public ViewSearchAdBinding(@NonNull NativeAdView rootView, @NonNull MediaView adMedia) {
        this.rootView = rootView;
        this.adMedia = adMedia;
    }

    @NonNull
    public static ViewSearchAdBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup parent) {
        // parent supplies layout params only; the view is never attached here, so the caller must
        // add it.
        View root = layoutInflater.inflate(R.layout.view_search_ad, parent, false);
        int id = R.id.ad_app_icon;
        if (ViewBindings.findChildViewById(root, R.id.ad_app_icon) != null) {
            id = R.id.ad_body;
            if (ViewBindings.findChildViewById(root, R.id.ad_body) != null) {
                id = R.id.ad_call_to_action;
                if (ViewBindings.findChildViewById(root, R.id.ad_call_to_action) != null) {
                    id = R.id.ad_headline;
                    if (ViewBindings.findChildViewById(root, R.id.ad_headline) != null) {
                        id = R.id.ad_media;
                        MediaView adMedia = ViewBindings.findChildViewById(root, R.id.ad_media);
                        if (adMedia != null) {
                            id = R.id.label_ad;
                            View labelAd = ViewBindings.findChildViewById(root, R.id.label_ad);
                            if (labelAd != null) {
                                // The result is dropped, but bind still checks the label's own
                                // ad_label child and throws its own NullPointerException, naming
                                // ad_label, if that is absent.
                                TubeAdLabelBinding.bind(labelAd);
                                // top_container is checked last, and id is set only after this
                                // lookup fails, so the error still names it.
                                if (ViewBindings.findChildViewById(root, R.id.top_container) != null) {
                                    // The root is cast unchecked, so a root that isn't a
                                    // NativeAdView throws ClassCastException.
                                    return new ViewSearchAdBinding((NativeAdView) root, adMedia);
                                }
                                id = R.id.top_container;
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
