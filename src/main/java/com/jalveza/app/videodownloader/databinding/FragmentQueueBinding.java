/*
 * View binding that pairs a ConstraintLayout root with its recycler_view list and throws when the
 * list is missing.
 */
package com.jalveza.app.videodownloader.databinding;

import com.jalveza.videoplayer.videodownloader.R;
import androidx.viewbinding.ViewBindings;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

public final class FragmentQueueBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * The constructor does no checks; only bind ensures that both fields are non-null.
   */
  public FragmentQueueBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentQueueBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.recycler_view;
      // The search covers the root's descendants but not the root. A non-ViewGroup root yields
      // null here and goes to the error path.
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      return new FragmentQueueBinding((ConstraintLayout) rootView, recyclerView);
    }
    // The message ends with the full package:id/entry name of recycler_view, the only id checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
