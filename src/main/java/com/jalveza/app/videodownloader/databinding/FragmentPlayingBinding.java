/*
 * View binding whose bind walks a MotionLayout root, finds fourteen child views by id in a fixed
 * order, and builds the binding only when every one is present. Lookups stop at the first missing
 * id, whose resource name goes into a NullPointerException message. A found view of the wrong
 * class fails earlier, with ClassCastException at its typed assignment. The root cast comes last,
 * after all children are found.
 */
package com.jalveza.app.videodownloader.databinding;

import com.jalveza.videoplayer.videodownloader.R;
import androidx.viewbinding.ViewBindings;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;

import com.jalveza.app.videodownloader.ui.custom.TubePlayerProgressView;

public final class FragmentPlayingBinding implements ViewBinding {
  /**
   * Typed as MotionLayout, so bind succeeds only for a layout whose root is a MotionLayout or a
   * subclass.
   */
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
   * This field has this app's custom progress view type, so a view with this id of any other class
   * fails the cast in bind.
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

  /**
   * Assigns all fifteen views without checks; the non-null guarantee comes only from bind.
   */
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

  @NonNull
  public static FragmentPlayingBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out with id still set to its own resource, so the error names the
    // exact view.
    missingId: {
      id = R.id.bg_view;
      // Typed as plain View, so any view class with this id passes; only its absence fails.
      View bgView = ViewBindings.findChildViewById(rootView, id);
      if (bgView == null) {
        break missingId;
      }

      // Order example: if both btn_close_collapsed and player_view are missing, the message names
      // btn_close_collapsed, because it is checked first.
      id = R.id.btn_close_collapsed;
      ImageButton btnCloseCollapsed = ViewBindings.findChildViewById(rootView, id);
      if (btnCloseCollapsed == null) {
        break missingId;
      }

      id = R.id.btn_download_expanded;
      ImageButton btnDownloadExpanded = ViewBindings.findChildViewById(rootView, id);
      if (btnDownloadExpanded == null) {
        break missingId;
      }

      id = R.id.btn_download_expanded_container;
      FrameLayout btnDownloadExpandedContainer = ViewBindings.findChildViewById(rootView, id);
      if (btnDownloadExpandedContainer == null) {
        break missingId;
      }

      id = R.id.fake_status_bar;
      FrameLayout fakeStatusBar = ViewBindings.findChildViewById(rootView, id);
      if (fakeStatusBar == null) {
        break missingId;
      }

      id = R.id.fake_status_bar_child;
      // The search covers every depth below the root's children, so this view can sit inside
      // fake_status_bar and still be found.
      View fakeStatusBarChild = ViewBindings.findChildViewById(rootView, id);
      if (fakeStatusBarChild == null) {
        break missingId;
      }

      id = R.id.fragment_queue;
      FragmentContainerView fragmentQueue = ViewBindings.findChildViewById(rootView, id);
      if (fragmentQueue == null) {
        break missingId;
      }

      id = R.id.player_progress_collapsed;
      // The result is cast to TubePlayerProgressView here, so a view of another class with this id
      // throws ClassCastException.
      TubePlayerProgressView playerProgressCollapsed = ViewBindings.findChildViewById(rootView, id);
      if (playerProgressCollapsed == null) {
        break missingId;
      }

      id = R.id.player_view;
      FrameLayout playerView = ViewBindings.findChildViewById(rootView, id);
      if (playerView == null) {
        break missingId;
      }

      id = R.id.player_view_container;
      FrameLayout playerViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (playerViewContainer == null) {
        break missingId;
      }

      id = R.id.tv_artist_collapsed;
      TextView tvArtistCollapsed = ViewBindings.findChildViewById(rootView, id);
      if (tvArtistCollapsed == null) {
        break missingId;
      }

      id = R.id.tv_artist_expanded;
      TextView tvArtistExpanded = ViewBindings.findChildViewById(rootView, id);
      if (tvArtistExpanded == null) {
        break missingId;
      }

      id = R.id.tv_title_collapsed;
      TextView tvTitleCollapsed = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleCollapsed == null) {
        break missingId;
      }

      // Last lookup; reaching the return means all fourteen children were found.
      id = R.id.tv_title_expanded;
      TextView tvTitleExpanded = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleExpanded == null) {
        break missingId;
      }

      // The MotionLayout cast of the root runs only now, after every child lookup has succeeded.
      return new FragmentPlayingBinding((MotionLayout) rootView, bgView, btnCloseCollapsed, btnDownloadExpanded, btnDownloadExpandedContainer, fakeStatusBar, fakeStatusBarChild, fragmentQueue, playerProgressCollapsed, playerView, playerViewContainer, tvArtistCollapsed, tvArtistExpanded, tvTitleCollapsed, tvTitleExpanded);
    }
    // getResourceName turns the failed id into its package:id/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
