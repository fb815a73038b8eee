/*
 * Builds the search screen. Tapping the hint container sends a back press. Each string in
 * AppConstants.suggestions becomes a Chip in the chip group. Tapping a chip passes navigation to
 * the detail destination, with the chip text as its argument, as the callback of the main
 * activity's tryShowInterstitialAd; if mainActivity() returns null, the tap does nothing. An ad
 * view is added to the ad container only while the container is empty and is removed in
 * onDestroyView.
 */
package com.jalveza.app.videodownloader.ui.search

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import by.kirich1409.viewbindingdelegate.viewBinding
import com.blankj.utilcode.util.SizeUtils
import com.google.android.material.chip.Chip
import com.jalveza.app.videodownloader.ad.ui.BrowserAdView
import com.jalveza.app.videodownloader.databinding.FragmentSearchBinding
import com.jalveza.app.videodownloader.ext.mainActivity
import com.jalveza.app.videodownloader.util.AppConstants
import com.jalveza.app.videodownloader.util.go
import com.jalveza.videoplayer.videodownloader.R
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class SearchFragment : Hilt_SearchFragment() {
    val binding by viewBinding(FragmentSearchBinding::bind)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.searchHintContainer.setOnClickListener {
            requireActivity().onBackPressedDispatcher.onBackPressed()
        }

        AppConstants.suggestions.forEachIndexed { index, text ->
            val chip =
                layoutInflater.inflate(R.layout.tube_chip_normal, null) as Chip
            // Gives each chip a distinct id before it joins the chip group.
            chip.id = View.generateViewId()
            chip.text = text
            chip.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                SizeUtils.dp2px(33f)
            )
            chip.setOnClickListener {
                // The query is read from the chip at tap time, so it matches whatever text the
                // chip then shows.
                val query = chip.text.toString()
                mainActivity()?.tryShowInterstitialAd {
                    go(
                        SearchFragmentDirections.actionSearchToSearchDetail(query)
                    )
                }
            }
            binding.searchChipGroup.addView(chip)
        }

        // Attach the ad view only once
        if (binding.adContainer.childCount == 0) {
            val adView = BrowserAdView(requireContext()).apply {
                id = View.generateViewId()
            }
            binding.adContainer.addView(adView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Any exception from reading the binding or clearing the container here is swallowed, so
        // teardown continues.
        kotlin.runCatching {
            if (binding.adContainer.childCount != 0) {
                binding.adContainer.removeAllViews()
            }
        }
    }
}
