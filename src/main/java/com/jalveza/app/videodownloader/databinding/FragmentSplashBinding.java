package com.jalveza.app.videodownloader.databinding;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.imageview.ShapeableImageView;

/**
 * Binding for the splash layout; getRoot returns the ConstraintLayout root, which is the view to
 * attach as content.
 */
public final class FragmentSplashBinding implements ViewBinding {

    @NonNull
    public final ShapeableImageView icSplash;

    @NonNull
    public final ProgressBar loadingProgress;

    @NonNull
    public final ConstraintLayout rootView;

    /**
     * Stores the three views as given and checks none of them.
     */
    public FragmentSplashBinding(@NonNull ConstraintLayout constraintLayout, @NonNull ShapeableImageView shapeableImageView, @NonNull ProgressBar progressBar) {
        this.rootView = constraintLayout;
        this.icSplash = shapeableImageView;
        this.loadingProgress = progressBar;
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public final View getRoot() {
        return this.rootView;
    }
}
