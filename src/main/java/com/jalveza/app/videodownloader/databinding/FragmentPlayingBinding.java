package com.jalveza.app.videodownloader.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;

import com.jalveza.app.videodownloader.ui.custom.TubePlayerProgressView;

/**
 * Root is a MotionLayout. Title and artist each exist as separate collapsed and expanded
 * TextViews, so text must be set on both of each pair to keep the two states in step.
 */
public final class FragmentPlayingBinding implements ViewBinding {
  @NonNull
  public final MotionLayout rootView;

  @NonNull
  public final View bgView;

  @NonNull
  public final ImageButton btnCloseCollapsed;

  @NonNull
  public final ImageButton btnDownloadExpanded;

  @NonNull
  public final FrameLayout btnDownloadExpandedContainer;

  @NonNull
  public final FrameLayout fakeStatusBar;
  @NonNull
  public final View fakeStatusBarChild;
  @NonNull
  public final FragmentContainerView fragmentQueue;

  /**
   * This is a TubePlayerProgressView, not a framework ProgressBar, so only its own API applies.
   */
  @NonNull
  public final TubePlayerProgressView playerProgressCollapsed;

  @NonNull
  public final FrameLayout playerView;

  @NonNull
  public final FrameLayout playerViewContainer;
  @NonNull
  public final TextView tvArtistCollapsed;
  @NonNull
  public final TextView tvArtistExpanded;

  @NonNull
  public final TextView tvTitleCollapsed;
  @NonNull
  public final TextView tvTitleExpanded;

  public FragmentPlayingBinding(@NonNull MotionLayout rootView, @NonNull View bgView,
      @NonNull ImageButton btnCloseCollapsed, @NonNull ImageButton btnDownloadExpanded,
      @NonNull FrameLayout btnDownloadExpandedContainer, @NonNull FrameLayout fakeStatusBar,
      @NonNull View fakeStatusBarChild, @NonNull FragmentContainerView fragmentQueue,
      @NonNull TubePlayerProgressView playerProgressCollapsed, @NonNull FrameLayout playerView,
      @NonNull FrameLayout playerViewContainer, @NonNull TextView tvArtistCollapsed,
      @NonNull TextView tvArtistExpanded, @NonNull TextView tvTitleCollapsed,
      @NonNull TextView tvTitleExpanded) {
    this.rootView = rootView;
    this.bgView = bgView;
    this.btnCloseCollapsed = btnCloseCollapsed;
    this.btnDownloadExpanded = btnDownloadExpanded;
    this.btnDownloadExpandedContainer = btnDownloadExpandedContainer;
    this.fakeStatusBar = fakeStatusBar;
    this.fakeStatusBarChild = fakeStatusBarChild;
    this.fragmentQueue = fragmentQueue;
    this.playerProgressCollapsed = playerProgressCollapsed;
    this.playerView = playerView;
    this.playerViewContainer = playerViewContainer;
    this.tvArtistCollapsed = tvArtistCollapsed;
    this.tvArtistExpanded = tvArtistExpanded;
    this.tvTitleCollapsed = tvTitleCollapsed;
    this.tvTitleExpanded = tvTitleExpanded;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }
}
