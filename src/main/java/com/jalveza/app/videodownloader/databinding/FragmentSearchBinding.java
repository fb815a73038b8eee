/*
 * View binding for a ConstraintLayout root with an ad card, a chip group and a hint container.
 * bind finds them in that order and throws a NullPointerException naming the first one missing.
 */
package com.jalveza.app.videodownloader.databinding;

import com.jalveza.videoplayer.videodownloader.R;
import androidx.viewbinding.ViewBindings;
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
   * Typed as MaterialCardView, so the ad_container view in this layout must be a MaterialCardView
   * or a subclass.
   */
  @NonNull
  public final MaterialCardView adContainer;

  @NonNull
  public final ChipGroup searchChipGroup;

  /**
   * This has the same class as the root but is a separate view found by id among the root's
   * children, not the root itself.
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

  @NonNull
  public static FragmentSearchBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Checked first, so a layout lacking both ad_container and search_chip_group reports
      // ad_container.
      id = R.id.ad_container;
      MaterialCardView adContainer = ViewBindings.findChildViewById(rootView, id);
      if (adContainer == null) {
        break missingId;
      }

      id = R.id.search_chip_group;
      ChipGroup searchChipGroup = ViewBindings.findChildViewById(rootView, id);
      if (searchChipGroup == null) {
        break missingId;
      }

      id = R.id.search_hint_container;
      ConstraintLayout searchHintContainer = ViewBindings.findChildViewById(rootView, id);
      if (searchHintContainer == null) {
        break missingId;
      }

      // The root cast to ConstraintLayout runs after all three children are found.
      return new FragmentSearchBinding((ConstraintLayout) rootView, adContainer, searchChipGroup, searchHintContainer);
    }
    // id holds the failed lookup, whose package:id/entry name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
