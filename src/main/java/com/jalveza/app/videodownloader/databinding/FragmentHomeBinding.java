package com.jalveza.app.videodownloader.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.bottomnavigation.BottomNavigationView;

/**
 * Root is a CoordinatorLayout, not a ConstraintLayout like most bindings here. fragmentPlaying and
 * navFragment are two separate containers, so fragments placed in one do not appear in the other.
 */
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
}
