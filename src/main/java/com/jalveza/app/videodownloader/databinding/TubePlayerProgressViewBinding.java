/*
 * Binds the tube_player_progress_view layout, whose root is a single LinearProgressIndicator.
 * inflate creates the view and hands it to bind, which casts the root and stores it in both
 * fields, so no child lookups or missing-view errors occur.
 */
package com.jalveza.app.videodownloader.databinding;

import androidx.annotation.Nullable;
import android.view.ViewGroup;
import android.view.LayoutInflater;
import com.jalveza.videoplayer.videodownloader.R;
import androidx.viewbinding.ViewBindings;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.progressindicator.LinearProgressIndicator;

public final class TubePlayerProgressViewBinding implements ViewBinding {

    @NonNull
    public final LinearProgressIndicator playerLinearProgressIndicator;

    @NonNull
    public final LinearProgressIndicator rootView;

    public TubePlayerProgressViewBinding(@NonNull LinearProgressIndicator rootView, @NonNull LinearProgressIndicator playerLinearProgressIndicator) {
        this.rootView = rootView;
        this.playerLinearProgressIndicator = playerLinearProgressIndicator;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return this.rootView;
    }

    @NonNull
    public static TubePlayerProgressViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
        boolean attachToParent) {
        // The view is always inflated unattached, so parent only supplies layout params; it is
        // added by hand below when attachToParent is true, and then parent must be non-null or
        // addView throws NullPointerException.
        View root = inflater.inflate(R.layout.tube_player_progress_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TubePlayerProgressViewBinding bind(@NonNull View rootView) {
        // The root is itself the indicator, so it fills both fields.
        LinearProgressIndicator playerLinearProgressIndicator = (LinearProgressIndicator) rootView;
        return new TubePlayerProgressViewBinding(playerLinearProgressIndicator, playerLinearProgressIndicator);
    }
}
