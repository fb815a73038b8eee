/*
 * Binds list rows for the adapter library's view holders. One extension fills an in-house ad row,
 * and both its call-to-action button and the whole row open the store page for the ad's package.
 * The other fills a video row with its title, artist, formatted duration and thumbnail.
 */
package com.jalveza.app.videodownloader.ext

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jalveza.app.videodownloader.model.InHouseAdItem
import com.jalveza.app.videodownloader.model.Video
import com.jalveza.app.videodownloader.util.StoreUtils
import com.jalveza.videoplayer.videodownloader.R

fun BaseViewHolder.inflateInHouseAd(inHouseAdItem: InHouseAdItem) {
    setText(R.id.ad_headline, inHouseAdItem.title)
    setText(R.id.ad_body, inHouseAdItem.desc)
    getView<ImageView>(R.id.ad_app_icon).load(inHouseAdItem.icon)
    getView<View>(R.id.ad_call_to_action).setOnClickListener { StoreUtils.openStoreWithPackage(itemView.context, inHouseAdItem.appPackage) }
    itemView.setOnClickListener { StoreUtils.openStoreWithPackage(itemView.context, inHouseAdItem.appPackage) }
}

fun BaseViewHolder.inflateVideo(video: Video) {
    setText(R.id.tv_title, video.title)
    setText(R.id.tv_artist, video.artist)
    getView<TextView>(R.id.tv_info).apply {
        text = itemView.context.millisToText(video.duration)
        isSelected = true // Scroll
    }
    getView<ImageView>(R.id.img_thumb).load(video.thumb, R.drawable.ic_default_video_thumb)
    // A video whose url does not start with "http" counts as local, so its row shows the delete
    // icon instead of the download icon.
    setImageResource(R.id.btn_download_options,
        if (video.url.isHttp()) R.drawable.ic_btn_download else R.drawable.ic_btn_delete)
}
