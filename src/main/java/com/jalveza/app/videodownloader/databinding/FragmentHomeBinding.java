/*
 * View binding for a CoordinatorLayout root holding a bottom navigation bar, its parent layout and
 * two fragment containers. bind looks them up in order and throws at the first one missing.
 */
package com.jalveza.app.videodownloader.databinding;

import com.jalveza.videoplayer.videodownloader.R;
import androidx.viewbinding.ViewBindings;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.bottomnavigation.BottomNavigationView;

public final class FragmentHomeBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final LinearLayout bottomNavParent;

  @NonNull
  public final FragmentContainerView fragmentPlaying;

  @NonNull
  public final BottomNavigationView homeBottomMenu;

  @NonNull
  public final FragmentContainerView navFragment;

  /**
   * Stores the views unchecked; the non-null fields hold only for instances made by bind.
   */
  public FragmentHomeBinding(@NonNull CoordinatorLayout rootView,
      @NonNull LinearLayout bottomNavParent, @NonNull FragmentContainerView fragmentPlaying,
      @NonNull BottomNavigationView homeBottomMenu, @NonNull FragmentContainerView navFragment) {
    this.rootView = rootView;
    this.bottomNavParent = bottomNavParent;
    this.fragmentPlaying = fragmentPlaying;
    this.homeBottomMenu = homeBottomMenu;
    this.navFragment = navFragment;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookup order decides the report: with bottom_nav_parent present but fragment_playing and
      // nav_fragment both missing, the message names fragment_playing.
      id = R.id.bottom_nav_parent;
      LinearLayout bottomNavParent = ViewBindings.findChildViewById(rootView, id);
      if (bottomNavParent == null) {
        break missingId;
      }

      id = R.id.fragment_playing;
      FragmentContainerView fragmentPlaying = ViewBindings.findChildViewById(rootView, id);
      if (fragmentPlaying == null) {
        break missingId;
      }

      id = R.id.home_bottom_menu;
      BottomNavigationView homeBottomMenu = ViewBindings.findChildViewById(rootView, id);
      if (homeBottomMenu == null) {
        break missingId;
      }

      id = R.id.nav_fragment;
      FragmentContainerView navFragment = ViewBindings.findChildViewById(rootView, id);
      if (navFragment == null) {
        break missingId;
      }

      // The root is cast to CoordinatorLayout only after all four children are found, so a wrong
      // root class surfaces as ClassCastException.
      return new FragmentHomeBinding((CoordinatorLayout) rootView, bottomNavParent, fragmentPlaying, homeBottomMenu, navFragment);
    }
    // The message carries the full resource name of the failed id, in the package:id/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
