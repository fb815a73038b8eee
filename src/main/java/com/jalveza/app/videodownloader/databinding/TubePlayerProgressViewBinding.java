package com.jalveza.app.videodownloader.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.progressindicator.LinearProgressIndicator;

/**
 * The layout's root is itself a LinearProgressIndicator; the constructor stores both arguments
 * unchanged and checks nothing.
 */
public final class TubePlayerProgressViewBinding implements ViewBinding {

    @NonNull
    public final LinearProgressIndicator playerLinearProgressIndicator;

    @NonNull
    public final LinearProgressIndicator rootView;

    public TubePlayerProgressViewBinding(@NonNull LinearProgressIndicator linearProgressIndicator, @NonNull LinearProgressIndicator linearProgressIndicator2) {
        this.rootView = linearProgressIndicator;
        this.playerLinearProgressIndicator = linearProgressIndicator2;
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public final View getRoot() {
        return this.rootView;
    }
}
