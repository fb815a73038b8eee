package com.jalveza.app.videodownloader.databinding;

import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * Same shape as ActivityUpdateBinding, but the views come from a different layout, so the buttons
 * are distinct.
 */
public final class DialogPromotePackageBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Button btnUpdate;

  public DialogPromotePackageBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnUpdate) {
    this.rootView = rootView;
    this.btnUpdate = btnUpdate;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }
}
