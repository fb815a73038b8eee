/*
 * Builds a centered error view by inflating the error layout, setting its title to the no-items
 * string and its image to the caller's drawable, then adding a center-in-parent rule to the
 * container's layout params before returning the root.
 */
package com.jalveza.app.videodownloader.util

import android.view.LayoutInflater
import android.widget.RelativeLayout
import com.jalveza.app.videodownloader.databinding.TubeErrorBinding
import com.jalveza.videoplayer.videodownloader.R

object ErrorUtils {
    fun getView(inflater: LayoutInflater, resId: Int): RelativeLayout {
        val binding = TubeErrorBinding.inflate(inflater)
        binding.tvTitle.setText(R.string.no_items)
        binding.imgError.setImageResource(resId)
        val errorContainer = binding.errorContainer
        // Fall back to wrap-content params when the container has none yet
        val params = (errorContainer.layoutParams ?: RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )) as RelativeLayout.LayoutParams
        // The rule only takes effect once these params are assigned back to the container on the
        // next line.
        params.addRule(
            RelativeLayout.CENTER_IN_PARENT
        )
        errorContainer.layoutParams = params
        return binding.root
    }

}
