package com.jalveza.app.videodownloader.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalveza.videoplayer.videodownloader.R;

public final class TubeAdLabelBinding implements ViewBinding {

    @NonNull
    public final FrameLayout adLabelContainer;

    @NonNull
    public final FrameLayout rootView;

    public TubeAdLabelBinding(@NonNull FrameLayout frameLayout, @NonNull FrameLayout frameLayout2) {
        this.rootView = frameLayout;
        this.adLabelContainer = frameLayout2;
    }

    @NonNull
    public static TubeAdLabelBinding bind(@NonNull View view) {
        // The ad_label TextView must be present, but it is only checked, not kept as a field.
        if (((TextView) ViewBindings.findChildViewById(view, R.id.ad_label)) != null) {
            // The root FrameLayout fills both fields, so adLabelContainer and rootView always
            // refer to the same view.
            return new TubeAdLabelBinding((FrameLayout) view, (FrameLayout) view);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.ad_label)));
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public final View getRoot() {
        return this.rootView;
    }
}
