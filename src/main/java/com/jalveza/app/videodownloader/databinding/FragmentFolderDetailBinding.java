/*
 * View binding that finds a recycler list and a MaterialToolbar under a ConstraintLayout root and
 * throws a NullPointerException naming the first one absent.
 */
package com.jalveza.app.videodownloader.databinding;

import com.jalveza.videoplayer.videodownloader.R;
import androidx.viewbinding.ViewBindings;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.MaterialToolbar;

public final class FragmentFolderDetailBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final MaterialToolbar toolBar;

  /**
   * Arguments are stored without checks, so only bind guarantees the non-null fields.
   */
  public FragmentFolderDetailBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView recyclerView, @NonNull MaterialToolbar toolBar) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.toolBar = toolBar;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFolderDetailBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Checked before tool_bar, so a layout missing both reports recycler_view.
      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.tool_bar;
      // Assigned as MaterialToolbar; a plain Toolbar with this id throws ClassCastException here
      // instead of the missing-view error.
      MaterialToolbar toolBar = ViewBindings.findChildViewById(rootView, id);
      if (toolBar == null) {
        break missingId;
      }

      return new FragmentFolderDetailBinding((ConstraintLayout) rootView, recyclerView, toolBar);
    }
    // Reached only through a break, with id naming the lookup that came back null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
