/*
 * Shows an exit bottom sheet with an exit button and one native ad. Three injected providers
 * (browser, list and exit) are checked in that order, and the first ad that is valid and not yet
 * rendered is reused. If there is none, the exit provider loads an ad and the fragment follows its
 * state: a placeholder while loading, the ad on success, and finishing the activity on failure.
 * The fragment binding and the two ad layout bindings are created in onCreateView and cleared in
 * onDestroyView, so showAd works only while the view exists.
 */
package com.jalveza.app.videodownloader.ad.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.jalveza.app.videodownloader.ad.AdLoadFailed
import com.jalveza.app.videodownloader.ad.AdLoadSuccess
import com.jalveza.app.videodownloader.ad.AdLoading
import com.jalveza.app.videodownloader.ad.AdUtils
import com.jalveza.app.videodownloader.ad.unit.NativeAdProvider
import com.jalveza.app.videodownloader.databinding.FragmentExitAdBinding
import com.jalveza.app.videodownloader.databinding.ViewSearchAdBinding
import com.jalveza.app.videodownloader.databinding.ViewSearchAdPortraitBinding
import com.jalveza.app.videodownloader.firebase.AppAnalytics
import com.jalveza.videoplayer.videodownloader.R
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint
class ExitAdFragment : Hilt_ExitAdFragment() {

    @Inject
    lateinit var exitAd: NativeAdProvider
    @Inject
    lateinit var browserAd: NativeAdProvider
    @Inject
    lateinit var listAd: NativeAdProvider

    /**
     * The fragment view's parent is the sheet container; forcing it to STATE_EXPANDED shows the
     * whole ad without the user dragging it up.
     */
    override fun onStart() {
        super.onStart()
        val containerView = view?.parent
        // If the parent is missing or is not a View, the sheet keeps its default state.
        if (containerView !is View) return
        val bottomSheetBehavior = BottomSheetBehavior.from(containerView)
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return FragmentExitAdBinding.inflate(inflater, container, false).let {
            _binding = it
            // Both ad layouts are inflated up front so showAd can pick either orientation without
            // inflating later.
            _searchAdBinding = ViewSearchAdBinding.inflate(inflater, container)
            _searchAdPortraitBinding = ViewSearchAdPortraitBinding.inflate(inflater, container)
            binding.root
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The ad views are removed while the binding is still readable, before the binding
        // reference is dropped.
        binding.exitNativeAdLayout.removeAllViews()
        _binding = null
        _searchAdBinding = null
        _searchAdPortraitBinding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AppAnalytics.logScreenName("Exit", "ExitAdFragment")
        // Exit finishes the host activity, not just this sheet.
        binding.btnExit.setOnClickListener { activity?.finishAfterTransition() }
        // && binds tighter than ||, so each provider is tested as a pair of conditions; e.g. a
        // rendered browser ad plus a valid, unrendered list ad still leads to showAd with the list
        // ad.
        if (browserAd.isValid && !browserAd.rendered
            || listAd.isValid && !listAd.rendered
            || exitAd.isValid && !exitAd.rendered
        ) {
            showAd()
        } else {
            exitAd.load()
            // Observing with viewLifecycleOwner stops updates once the view is destroyed, so the
            // binding reads below only happen while it exists.
            exitAd.mutableState.observe(viewLifecycleOwner) { state ->
                if (state == AdLoading) {
                    binding.exitNativeAdLayout.removeAllViews()
                    binding.exitNativeAdLayout.addView(LoadingNativeAdView(requireContext()))
                } else if (state == AdLoadSuccess) {
                    showAd()
                } else if (state == AdLoadFailed) {
                    // If no ad can be loaded, the app exits instead of showing an empty sheet.
                    activity?.finishAfterTransition()
                }
            }
        }
    }

    private var _binding: FragmentExitAdBinding? = null
    private val binding
        get() = _binding!!

    private var _searchAdBinding: ViewSearchAdBinding? = null
    private val searchAdBinding
        get() = _searchAdBinding!!

    private var _searchAdPortraitBinding: ViewSearchAdPortraitBinding? = null
    private val searchAdPortraitBinding
        get() = _searchAdPortraitBinding!!

    /**
     * Uses the same priority as onViewCreated; if no provider qualifies it returns and leaves the
     * layout as it is.
     */
    private fun showAd() {
        val ad = when {
            browserAd.isValid && !browserAd.rendered -> browserAd.ad
            listAd.isValid && !listAd.rendered -> listAd.ad
            exitAd.isValid && !exitAd.rendered -> exitAd.ad
            else -> null
        } ?: return
        try {
            val adView = AdUtils.getAdViewOrientation(
                ad = ad,
                landscapeBinding = searchAdBinding,
                portraitBinding = searchAdPortraitBinding
            )
            ad.let {
                adView.headlineView = adView.findViewById<TextView>(R.id.ad_headline).also {
                    it.text = ad.headline
                }
                adView.bodyView = adView.findViewById<TextView>(R.id.ad_body).also {
                    it.text = ad.body
                }

                adView.callToActionView = adView.findViewById<TextView>(R.id.ad_call_to_action).also {
                    it.text = ad.callToAction
                    it.visibility = when (ad.callToAction) {
                        null -> View.INVISIBLE
                        else -> View.VISIBLE
                    }
                }

                adView.mediaView = adView.findViewById(R.id.ad_media)

                adView.findViewById<ImageView>(R.id.ad_app_icon).also {
                    adView.iconView = it
                    when (ad.icon) {
                        null -> View.GONE
                        else -> {
                            it.setImageDrawable(ad.icon?.drawable)
                            View.VISIBLE
                        }
                    }.also { visibility -> it.visibility = visibility }
                }

                when {
                    browserAd.isValid && !browserAd.rendered -> browserAd.show(adView)
                    listAd.isValid && !listAd.rendered -> listAd.show(adView)
                    exitAd.isValid && !exitAd.rendered -> exitAd.show(adView)
                    else -> Unit
                }

                binding.exitNativeAdLayout.removeAllViews()
                binding.exitNativeAdLayout.addView(adView)
                AdUtils.getAdViewOrientation(
                    ad = ad,
                    landscapeBinding = searchAdBinding,
                    portraitBinding = searchAdPortraitBinding
                )
            }
        } catch (exception: Exception) {
            // On any failure while building the ad view, the whole sheet content is hidden, but
            // the activity stays open.
            view?.isVisible = false
        }
    }

}
