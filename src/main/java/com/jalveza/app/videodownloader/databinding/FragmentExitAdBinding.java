package com.jalveza.app.videodownloader.databinding;

import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;

/**
 * References are final, so re-inflating the layout needs a new binding, since these fields cannot
 * be repointed.
 */
public final class FragmentExitAdBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Button btnExit;

  @NonNull
  public final MaterialCardView exitNativeAdLayout;

  public FragmentExitAdBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnExit,
      @NonNull MaterialCardView exitNativeAdLayout) {
    this.rootView = rootView;
    this.btnExit = btnExit;
    this.exitNativeAdLayout = exitNativeAdLayout;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }
}
