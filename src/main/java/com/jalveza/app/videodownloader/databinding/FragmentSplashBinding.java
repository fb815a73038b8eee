/*
 * Wraps the splash layout's root ConstraintLayout, its ShapeableImageView and its ProgressBar in
 * final fields so callers reach them without repeated lookups. bind checks the two children in
 * order and either returns a binding or throws a NullPointerException naming the first missing
 * resource.
 */
package com.jalveza.app.videodownloader.databinding;

import com.jalveza.videoplayer.videodownloader.R;
import androidx.viewbinding.ViewBindings;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.imageview.ShapeableImageView;

public final class FragmentSplashBinding implements ViewBinding {

    @NonNull
    public final ShapeableImageView icSplash;

    @NonNull
    public final ProgressBar loadingProgress;

    @NonNull
    public final ConstraintLayout rootView;

    public FragmentSplashBinding(@NonNull ConstraintLayout rootView, @NonNull ShapeableImageView icSplash, @NonNull ProgressBar loadingProgress) {
        this.rootView = rootView;
        this.icSplash = icSplash;
        this.loadingProgress = loadingProgress;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return this.rootView;
    }

    @NonNull
    public static FragmentSplashBinding bind(@NonNull View rootView) {
        int id;
        // The labeled block lets either failed lookup jump to the shared throw below; id is set
        // before each lookup, so it still holds the missing child's ID when the block is left.
        missingId: {
            id = R.id.ic_splash;
            ShapeableImageView icSplash = ViewBindings.findChildViewById(rootView, id);
            if (icSplash == null) {
                break missingId;
            }

            id = R.id.loading_progress;
            ProgressBar loadingProgress = ViewBindings.findChildViewById(rootView, id);
            if (loadingProgress == null) {
                break missingId;
            }

            // The root is cast without a check, so a root that isn't a ConstraintLayout fails here
            // with ClassCastException.
            return new FragmentSplashBinding((ConstraintLayout) rootView, icSplash, loadingProgress);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
