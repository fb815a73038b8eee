/*
 * Binds an ad label layout whose root is a FrameLayout: bind only confirms that the ad_label child
 * exists, then exposes the root itself under both fields, throwing NullPointerException with the
 * resource name if the child is missing.
 */
package com.jalveza.app.videodownloader.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalveza.videoplayer.videodownloader.R;

public final class TubeAdLabelBinding implements ViewBinding {

    @NonNull
    public final FrameLayout adLabelContainer;

    @NonNull
    public final FrameLayout rootView;

    public TubeAdLabelBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout adLabelContainer) {
        this.rootView = rootView;
        this.adLabelContainer = adLabelContainer;
    }

    @NonNull
    public static TubeAdLabelBinding bind(@NonNull View rootView) {
        if (ViewBindings.findChildViewById(rootView, R.id.ad_label) != null) {
            // The found ad_label view is not kept; adLabelContainer and rootView are the same
            // object.
            return new TubeAdLabelBinding((FrameLayout) rootView, (FrameLayout) rootView);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.ad_label)));
    }

    @Override
    @NonNull
    public final View getRoot() {
        return this.rootView;
    }
}
