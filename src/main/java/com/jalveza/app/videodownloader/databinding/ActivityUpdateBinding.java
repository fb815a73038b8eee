package com.jalveza.app.videodownloader.databinding;

import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * btnUpdate also names a field in DialogPromotePackageBinding; each binding holds its own layout's
 * button.
 */
public final class ActivityUpdateBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Button btnUpdate;

  public ActivityUpdateBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnUpdate) {
    this.rootView = rootView;
    this.btnUpdate = btnUpdate;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }
}
