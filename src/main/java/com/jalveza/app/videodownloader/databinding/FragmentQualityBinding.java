/*
 * View binding that finds thirteen child views under a ConstraintLayout root in a fixed order.
 * They include a server tab bar, an audio spinner, a list, a thumbnail and several text views.
 * bind stops at the first id missing and throws a NullPointerException naming it. A view found
 * with the wrong class throws ClassCastException at its assignment instead.
 */
package com.jalveza.app.videodownloader.databinding;

import com.jalveza.videoplayer.videodownloader.R;
import androidx.viewbinding.ViewBindings;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.tabs.TabLayout;

public final class FragmentQualityBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;
  /**
   * Typed as FrameLayout, so any FrameLayout subclass, a MaterialCardView included, passes the
   * cast in bind.
   */
  @NonNull
  public final FrameLayout adContainer;
  @NonNull
  public final Button btnOk;

  @NonNull
  public final LinearLayout chooseAudioLayout;

  @NonNull
  public final AppCompatSpinner chooseAudioSpinner;

  @NonNull
  public final FrameLayout contentContainer;

  @NonNull
  public final ShapeableImageView imgThumb;

  @NonNull
  public final ProgressBar loadingProgress;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TabLayout tabServers;

  @NonNull
  public final MaterialCardView tabsLayout;

  @NonNull
  public final TextView tvError;

  @NonNull
  public final TextView tvInfo;

  @NonNull
  public final TextView tvTitle;

  /**
   * The constructor stores its arguments unchecked; non-null holds only for bindings built by
   * bind.
   */
  public FragmentQualityBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout adContainer,
      @NonNull Button btnOk, @NonNull LinearLayout chooseAudioLayout,
      @NonNull AppCompatSpinner chooseAudioSpinner, @NonNull FrameLayout contentContainer,
      @NonNull ShapeableImageView imgThumb, @NonNull ProgressBar loadingProgress,
      @NonNull RecyclerView recyclerView, @NonNull TabLayout tabServers,
      @NonNull MaterialCardView tabsLayout, @NonNull TextView tvError, @NonNull TextView tvInfo,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.adContainer = adContainer;
    this.btnOk = btnOk;
    this.chooseAudioLayout = chooseAudioLayout;
    this.chooseAudioSpinner = chooseAudioSpinner;
    this.contentContainer = contentContainer;
    this.imgThumb = imgThumb;
    this.loadingProgress = loadingProgress;
    this.recyclerView = recyclerView;
    this.tabServers = tabServers;
    this.tabsLayout = tabsLayout;
    this.tvError = tvError;
    this.tvInfo = tvInfo;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentQualityBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // ad_container is checked first, so a layout missing it and any later view reports
      // ad_container.
      id = R.id.ad_container;
      FrameLayout adContainer = ViewBindings.findChildViewById(rootView, id);
      if (adContainer == null) {
        break missingId;
      }

      id = R.id.btn_ok;
      Button btnOk = ViewBindings.findChildViewById(rootView, id);
      if (btnOk == null) {
        break missingId;
      }

      id = R.id.choose_audio_layout;
      LinearLayout chooseAudioLayout = ViewBindings.findChildViewById(rootView, id);
      if (chooseAudioLayout == null) {
        break missingId;
      }

      id = R.id.choose_audio_spinner;
      // The view must be an AppCompatSpinner or a subclass; any other class with this id throws
      // ClassCastException here.
      AppCompatSpinner chooseAudioSpinner = ViewBindings.findChildViewById(rootView, id);
      if (chooseAudioSpinner == null) {
        break missingId;
      }

      id = R.id.content_container;
      FrameLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.img_thumb;
      // Requires a ShapeableImageView; a plain ImageView with this id fails the cast.
      ShapeableImageView imgThumb = ViewBindings.findChildViewById(rootView, id);
      if (imgThumb == null) {
        break missingId;
      }

      id = R.id.loading_progress;
      ProgressBar loadingProgress = ViewBindings.findChildViewById(rootView, id);
      if (loadingProgress == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.tab_servers;
      // tab_servers must be a TabLayout and tabs_layout a MaterialCardView; each is checked for
      // presence before its class matters.
      TabLayout tabServers = ViewBindings.findChildViewById(rootView, id);
      if (tabServers == null) {
        break missingId;
      }

      id = R.id.tabs_layout;
      MaterialCardView tabsLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabsLayout == null) {
        break missingId;
      }

      id = R.id.tv_error;
      TextView tvError = ViewBindings.findChildViewById(rootView, id);
      if (tvError == null) {
        break missingId;
      }

      id = R.id.tv_info;
      TextView tvInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvInfo == null) {
        break missingId;
      }

      id = R.id.tv_title;
      // Final lookup; a missing tv_title is reported only when all twelve earlier views were
      // found.
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only after all thirteen children are found.
      return new FragmentQualityBinding((ConstraintLayout) rootView, adContainer, btnOk, chooseAudioLayout, chooseAudioSpinner, contentContainer, imgThumb, loadingProgress, recyclerView, tabServers, tabsLayout, tvError, tvInfo, tvTitle);
    }
    // id is still set to the failed lookup, and getResourceName gives its package:id/entry name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
