/*
 * View binding for a ConstraintLayout root with cancel and OK buttons and a ScaleRatingBar, found
 * in that order. bind throws on the first one missing.
 */
package com.jalveza.app.videodownloader.databinding;

import com.jalveza.videoplayer.videodownloader.R;
import androidx.viewbinding.ViewBindings;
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

  @NonNull
  public final ScaleRatingBar ratingBar;

  /**
   * Stores the views unchecked; the non-null fields hold only for bindings made by bind.
   */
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

  @NonNull
  public static FragmentRateBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Order matters for the report: with btn_cancel present and btn_ok missing, the message
      // names btn_ok even if rating_bar is also absent.
      id = R.id.btn_cancel;
      Button btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_ok;
      Button btnOk = ViewBindings.findChildViewById(rootView, id);
      if (btnOk == null) {
        break missingId;
      }

      id = R.id.rating_bar;
      // Must be a ScaleRatingBar or a subclass; a rating bar of another class with this id throws
      // ClassCastException.
      ScaleRatingBar ratingBar = ViewBindings.findChildViewById(rootView, id);
      if (ratingBar == null) {
        break missingId;
      }

      return new FragmentRateBinding((ConstraintLayout) rootView, btnCancel, btnOk, ratingBar);
    }
    // getResourceName turns the failed id into its package:id/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
