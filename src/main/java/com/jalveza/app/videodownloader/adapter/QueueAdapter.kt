/*
 * Shows the player queue as draggable video rows and marks the row whose id matches tubePlayer's
 * current media. Only item type 0 is registered, with the item_video layout, so every item must
 * report that type. Clicks on the options button and the progress view are reported as child
 * clicks.
 */
package com.jalveza.app.videodownloader.adapter

import android.widget.TextView
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.module.DraggableModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jalveza.app.videodownloader.ext.inflateVideo
import com.jalveza.app.videodownloader.model.ListItem
import com.jalveza.app.videodownloader.model.PlayerItem
import com.jalveza.app.videodownloader.player.TubePlayer
import com.jalveza.videoplayer.videodownloader.R

class QueueAdapter(private val tubePlayer: TubePlayer) :
    BaseMultiItemQuickAdapter<ListItem, BaseViewHolder>(), DraggableModule {

    init {
        addItemType(0, R.layout.item_video)
        addChildClickViewIds(R.id.btn_download_options, R.id.download_progress)
    }

    override fun convert(holder: BaseViewHolder, item: ListItem) {
        when (item) {
            is PlayerItem -> {
                holder.setVisible(R.id.img_drag, true)
                holder.inflateVideo(item.videoAndLink.video)
                val itemView = holder.itemView
                // Padding and both selected flags are set in each branch because holders are
                // reused. The current row gets 16 dp, converted to pixels, above and below, and
                // every other row is reset to zero.
                if (item.id == tubePlayer.media.id) {
                    itemView.setPadding(0, SizeUtils.dp2px(16f), 0, SizeUtils.dp2px(16f))
                    holder.itemView.isSelected = true
                    holder.getView<TextView>(R.id.tv_title).isSelected = true
                } else {
                    itemView.setPadding(0, 0, 0, 0)
                    holder.itemView.isSelected = false
                    holder.getView<TextView>(R.id.tv_title).isSelected = false
                }
                holder.setImageResource(R.id.btn_download_options, R.drawable.ic_btn_close)
            }

            else -> {}
        }
    }
}
