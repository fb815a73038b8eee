package com.jalveza.app.videodownloader.databinding;

import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.willy.ratingbar.ScaleRatingBar;

public final class FragmentRateBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Button btnCancel;

  @NonNull
  public final Button btnOk;

  /**
   * ScaleRatingBar comes from an outside rating library, not the framework RatingBar; use its own
   * API for the chosen value.
   */
  @NonNull
  public final ScaleRatingBar ratingBar;

  public FragmentRateBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnCancel,
      @NonNull Button btnOk, @NonNull ScaleRatingBar ratingBar) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnOk = btnOk;
    this.ratingBar = ratingBar;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }
}
