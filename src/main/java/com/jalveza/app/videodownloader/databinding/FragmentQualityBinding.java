package com.jalveza.app.videodownloader.databinding;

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

/**
 * adContainer here is a FrameLayout, while FragmentSearchBinding's adContainer is a
 * MaterialCardView. Shared helper code must accept the common FrameLayout type.
 */
public final class FragmentQualityBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;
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

  /**
   * loadingProgress, tvError and contentContainer are separate views. Nothing here ties their
   * visibility together, so callers toggle each one.
   */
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
}
