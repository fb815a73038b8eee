/*
 * Binds download list rows. A DownloadAndVideo row gets the shared video views from inflateVideo,
 * then progress, buttons and info text chosen by download.status. InHouseAdItem rows go to
 * inflateInHouseAd. Visibility and selection are set in both directions because recycled holders
 * keep the previous row's state.
 */
package com.jalveza.app.videodownloader.adapter

import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.material.progressindicator.LinearProgressIndicator
import com.jalveza.app.videodownloader.ext.inflateInHouseAd
import com.jalveza.app.videodownloader.ext.inflateVideo
import com.jalveza.app.videodownloader.ext.millisToText
import com.jalveza.app.videodownloader.model.DownloadAndVideo
import com.jalveza.app.videodownloader.model.InHouseAdItem
import com.jalveza.app.videodownloader.model.ListItem
import com.jalveza.videoplayer.videodownloader.R

class DownloadAdapter : BaseMultiItemQuickAdapter<ListItem, BaseViewHolder>() {
    /** addItemType is protected: this opens it to the code that builds the adapter. */
    fun registerItemType(type: Int, layoutResId: Int) = addItemType(type, layoutResId)


    override fun convert(holder: BaseViewHolder, item: ListItem) {
        when (item) {
            is DownloadAndVideo -> {
                holder.inflateVideo(item.video)

                val download = item.download
                val video = item.video
                val progressView = holder.getView<LinearProgressIndicator>(R.id.download_progress)
                val status = download.status

                // Only status 1 or 2 shows the progress bar. Any other value uses INVISIBLE, which
                // keeps the bar's space in the layout.
                progressView.visibility = if (
                        status == 1 ||
                        status == 2
                ) {
                    View.VISIBLE
                } else {
                    View.INVISIBLE
                }
                if (progressView.visibility == View.VISIBLE) {
                    // max and progress are narrowed to Int with toInt and are written only while
                    // the bar is shown.
                    progressView.max = download.max.toInt()
                    progressView.progress = download.progress.toInt()
                }

                // The options button is shown for every status; only status 4 also shows the
                // redownload button.
                if (status == 4) {
                    holder.setVisible(R.id.btn_redownload, true)
                    holder.setVisible(R.id.btn_download_options, true)
                } else {
                    holder.setVisible(R.id.btn_redownload, false)
                    holder.setVisible(R.id.btn_download_options, true)
                }

                val optionBtn = holder.getView<ImageButton>(R.id.btn_download_options)
                // Status 3 or 4 gets the delete icon, and every other status gets the stop icon.
                optionBtn.setImageResource(
                        when (status) {
                            3,
                            4
                            -> R.drawable.ic_btn_delete
                            else -> R.drawable.ic_btn_stop_download
                        }
                )
                // For a quality of "720p" the text is "720p · " followed by
                // millisToText(duration); a blank quality leaves only the duration text.
                val text = download.quality.let { quality ->
                    if (quality.isBlank()) {
                        context.millisToText(video.duration)
                    } else {
                        "$quality \u00b7 ${context.millisToText(video.duration)}"
                    }
                }
                val tvInfo = holder.getView<TextView>(R.id.tv_info)
                tvInfo.text = text

                tvInfo.isSelected = (progressView.visibility != View.VISIBLE)
            }
            is InHouseAdItem -> {
                holder.inflateInHouseAd(item)
            }
            else -> {}
        }
    }

    override fun getItemId(position: Int): Long {
        return try {
            // The download id hash is widened to Long before the quality hash is added, so the sum
            // cannot overflow, and one download in two qualities gets two ids unless the hashes
            // happen to match. Other types, or an exception such as a position outside data, give
            // -1 - position: -1 for position 0, -4 for position 3.
            when (val item = data[position]) {
                is DownloadAndVideo -> item.download.id.hashCode().toLong() +
                        item.download.quality.hashCode()
                is InHouseAdItem -> item.appPackage.hashCode().toLong()
                else -> -1L - position
            }
        } catch (e: Exception) {
            -1L - position
        }
    }
}
