package com.jalveza.app.videodownloader.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.chip.ChipGroup;

public final class FragmentSearchBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * A MaterialCardView, unlike FragmentQualityBinding's FrameLayout adContainer, though both
   * accept child views as FrameLayouts.
   */
  @NonNull
  public final MaterialCardView adContainer;

  @NonNull
  public final ChipGroup searchChipGroup;

  /**
   * A second ConstraintLayout, distinct from rootView; do not confuse the two.
   */
  @NonNull
  public final ConstraintLayout searchHintContainer;

  public FragmentSearchBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialCardView adContainer, @NonNull ChipGroup searchChipGroup,
      @NonNull ConstraintLayout searchHintContainer) {
    this.rootView = rootView;
    this.adContainer = adContainer;
    this.searchChipGroup = searchChipGroup;
    this.searchHintContainer = searchHintContainer;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }
}
