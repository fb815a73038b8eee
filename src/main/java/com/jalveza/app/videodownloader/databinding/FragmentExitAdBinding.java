/*
 * View binding for the fragment_exit_ad layout. inflate builds the view tree, and bind finds the
 * exit button and the native ad card, throwing when either is missing.
 */
package com.jalveza.app.videodownloader.databinding;

import androidx.annotation.Nullable;
import android.view.ViewGroup;
import android.view.LayoutInflater;
import com.jalveza.videoplayer.videodownloader.R;
import androidx.viewbinding.ViewBindings;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;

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

  @NonNull
  public static FragmentExitAdBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
    boolean attachToParent) {
    // Inflated with attachToRoot false, so the parent only supplies layout params; attaching
    // happens by hand below.
    View root = inflater.inflate(R.layout.fragment_exit_ad, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true, or addView throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentExitAdBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run in declaration order. If both views are missing, only btn_exit is reported,
      // because the first failure breaks out.
      id = R.id.btn_exit;
      Button btnExit = ViewBindings.findChildViewById(rootView, id);
      if (btnExit == null) {
        break missingId;
      }

      id = R.id.exit_native_ad_layout;
      MaterialCardView exitNativeAdLayout = ViewBindings.findChildViewById(rootView, id);
      if (exitNativeAdLayout == null) {
        break missingId;
      }

      return new FragmentExitAdBinding((ConstraintLayout) rootView, btnExit, exitNativeAdLayout);
    }
    // id holds the lookup that failed; for example, it is exit_native_ad_layout when only the card
    // is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
