/*
 * View binding that pairs a ConstraintLayout root with a btn_update button, found among the root's
 * children, and throws when it is absent.
 */
package com.jalveza.app.videodownloader.databinding;

import com.jalveza.videoplayer.videodownloader.R;
import androidx.viewbinding.ViewBindings;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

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

  @NonNull
  public static DialogPromotePackageBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btn_update;
      // findChildViewById searches the root's children and their descendants, never the root
      // itself. A root that is not a ViewGroup yields null and goes to the error path.
      Button btnUpdate = ViewBindings.findChildViewById(rootView, id);
      if (btnUpdate == null) {
        break missingId;
      }

      return new DialogPromotePackageBinding((ConstraintLayout) rootView, btnUpdate);
    }
    // A null root also ends up here and fails with a plain NullPointerException from getResources,
    // without the missing-view message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
